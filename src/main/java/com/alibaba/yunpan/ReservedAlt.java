/*
 * Empty package-private class declaring no fields or methods, visible only within this package.
 */
package com.alibaba.yunpan;

class ReservedAlt {
}
