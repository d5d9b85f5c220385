/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alibaba.yunpan.app.activity.pref;

class EmptyHolder {

}
