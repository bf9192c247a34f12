// Stand-in for Baidu's map SDK (a renderer, not served): the description of an overlay to add.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
