// Stand-in for Baidu's map SDK (a renderer, not served): what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
