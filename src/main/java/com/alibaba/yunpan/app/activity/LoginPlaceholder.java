/*
 * Empty package-private class with no fields or methods.
 */
package com.alibaba.yunpan.app.activity;

class LoginPlaceholder {
}
