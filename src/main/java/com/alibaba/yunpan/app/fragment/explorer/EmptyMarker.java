/*
 * Empty class with no fields or methods.
 */
package com.alibaba.yunpan.app.fragment.explorer;

class EmptyMarker {

}
