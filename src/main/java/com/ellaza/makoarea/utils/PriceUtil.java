/*
 * Computes an order line's total and the delivery fee from numeric strings.
 */
package com.ellaza.makoarea.utils;

public class PriceUtil {
	public  static PriceUtil priceUtil=new PriceUtil();
	/*
	 * 商品总价
	 */
	public static float amount(String shopPrice,String shopCount){
		// Integer.valueOf rejects decimals such as "2.0"; price "3.5" with count "2" gives 7.0.
		int count=Integer.valueOf(shopCount);
		float price=Float.parseFloat(shopPrice);
		return count*price;		
	}
	/*
	 * 配送费
	 * 总金额达到配送门槛时不要配送费
	 */
	public static float deliveryFee(float totalFee,String delivery,String fee){
		float f=Float.parseFloat(fee);
		float threshold=Float.parseFloat(delivery);
		// Total 20 with threshold "20" and fee "5" gives 0; a total of 19 gives 5.
		return totalFee>=threshold?0:f;		
	}
	
}
