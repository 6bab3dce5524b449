// Stand-in for the Baidu Map SDK's CoordType (map renderer SDK not rebuilt).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
