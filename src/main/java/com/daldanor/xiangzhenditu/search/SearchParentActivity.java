/*
 * Search screen that uses SearchParentBaseActivity's behavior unchanged.
 */
package com.daldanor.xiangzhenditu.search;

import com.example.threelibrary.search.SearchParentBaseActivity;

public class SearchParentActivity extends SearchParentBaseActivity {

}
