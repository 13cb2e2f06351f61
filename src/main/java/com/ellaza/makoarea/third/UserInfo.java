/*
 * Empty class: no fields, methods or constructors beyond the default one.
 */
package com.ellaza.makoarea.third;

public class UserInfo {
}
