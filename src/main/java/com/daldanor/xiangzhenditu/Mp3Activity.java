/*
 * Adds nothing to MActivity, so all of its behaviour comes from that class and its parents.
 */
package com.daldanor.xiangzhenditu;

public class Mp3Activity extends MActivity {

}
