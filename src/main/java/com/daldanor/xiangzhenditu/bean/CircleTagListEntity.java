package com.daldanor.xiangzhenditu.bean;

/**
 * A tag a diary post can carry; the publish screen keeps an (empty) list of them and reads no
 * property.
 */
public class CircleTagListEntity {
}
