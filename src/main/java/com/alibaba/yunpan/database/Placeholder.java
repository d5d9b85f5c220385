/*
 * Empty package-private class with no fields or methods.
 */
package com.alibaba.yunpan.database;

class Placeholder {
}
