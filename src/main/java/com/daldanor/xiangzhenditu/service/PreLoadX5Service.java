/*
 * Declares this app's service class, adding nothing to BasePreLoadX5Service beyond its own
 * package.
 */
package com.daldanor.xiangzhenditu.service;

import com.example.threelibrary.service.BasePreLoadX5Service;

public class PreLoadX5Service extends BasePreLoadX5Service {
}
