/*
 * Declares this app's service class, adding nothing to BaseDownloadAriaService beyond its own
 * package.
 */
package com.daldanor.xiangzhenditu.service;

import com.example.threelibrary.service_download.BaseDownloadAriaService;

public class DownloadAriaService extends BaseDownloadAriaService {

}
