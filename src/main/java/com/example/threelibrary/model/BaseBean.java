package com.example.threelibrary.model;

import java.io.Serializable;

/**
 * Common base of the library's and the app's beans; Serializable so that beans can travel in
 * Intent extras.
 */
public class BaseBean implements Serializable {
}
