/*
 * Groups a list of RegionBean entries under one region_group label.
 */
package com.bratato.bean;

import java.util.List;

public class CityNRegionsBean {
	private String region_group;
	private List<RegionBean> regions;
	public String getRegion_group() {
		return region_group;
	}
	public void setRegion_group(String region_group) {
		this.region_group = region_group;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this bean.
	 */
	public List<RegionBean> getRegions() {
		return regions;
	}
	public void setRegions(List<RegionBean> regions) {
		this.regions = regions;
	}
	@Override
	public String toString() {
		return "CityNRegionsBean [region_group=" + region_group + ", regions="
				+ regions + "]";
	}
	
}
