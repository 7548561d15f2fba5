/*
 * Shared instance holding outdoor and indoor route lists that callers set and read back, plus a
 * lookup of a panorama by id across the outdoor routes.
 */
package com.quadetix.museum.manager;

import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.entity.entity0525.ScenicRoute;

import java.util.List;

public class ScenicManager {

	private static ScenicManager instance;
	private List<ScenicRoute> outSideScenicRoutes;
	private List<ScenicRoute> indoorScenicRoutes;
	
	private ScenicManager(){}
	
	public static ScenicManager getInstance(){
		if(instance == null){
			instance = new ScenicManager();
		}
		return instance;
	}

	public List<ScenicRoute> getOutSideScenicRoutes() {
		return outSideScenicRoutes;
	}

	public void setOutSideScenicRoutes(List<ScenicRoute> outSideScenicRoutes) {
		this.outSideScenicRoutes = outSideScenicRoutes;
	}

	public List<ScenicRoute> getIndoorScenicRoutes() {
		return indoorScenicRoutes;
	}

	public void setIndoorScenicRoutes(List<ScenicRoute> indoorScenicRoutes) {
		this.indoorScenicRoutes = indoorScenicRoutes;
	}
	
	/**
	 * Linear search over each outdoor route's panoramas, returning the first id match or null; the
	 * outdoor list must be set first, and panoramaId must be non-null since equals is called on
	 * it.
	 */
	public Panorama getOutSidePanoramById(String panoramaId){
		for(ScenicRoute scenicRoute:outSideScenicRoutes){
			for(Panorama panorama:scenicRoute.panorama){
				if(panoramaId.equals(panorama.panoramaId)){
					return panorama;
				}
			}
		}
		return null;
	}
}
