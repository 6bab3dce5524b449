package com.daldanor.xiangzhenditu.bean;

/**
 * A category choice of the letter form; the form keeps an (empty) list of them and reads no
 * property.
 */
public class CategoryBean {
}
