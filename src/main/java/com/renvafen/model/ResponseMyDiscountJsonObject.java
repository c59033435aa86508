package com.renvafen.model;

/**
 * Discount-rule answer of the cart screen; the caller reads no member of it.
 */
public class ResponseMyDiscountJsonObject {
    private String code;
    private String message;
}
