/*
 * Bundles the lists that arrive together in one object: adverts, CourseInfo items, notices,
 * SplashEntity recommendations, studios, studio groups and Slimming entries, plus a
 * module_fat_isopen string. It has only getters and setters. No field is initialised, so any list
 * that is never set stays null and callers must check before iterating.
 */
package com.ixbelor.shanshanpendi.entity.r4;

import com.ixbelor.shanshanpendi.entity.AdvertEntity;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.entity.SplashEntity;
import com.ixbelor.shanshanpendi.entity.StudioInfo;

import java.util.List;

public class MainDataModule {
	
	private List<AdvertEntity> adverts;
	/**
	 * Holds CourseInfo objects despite its name.
	 */
	private List<CourseInfo>  lecturelist;
	private List<Notices> noticelist;
	private List<SplashEntity> recommend;

	/**
	 * This StudioInfo is the class in the entity package, not the r4.studio.entity StudioInfo used
	 * by MessageAggregateModule.
	 */
	private List<StudioInfo> studios;
	private List<StudioGroupModule> studiogroups;

	private String module_fat_isopen;

	public List<AdvertEntity> getAdverts() {
		return adverts;
	}
	public void setAdverts(List<AdvertEntity> adverts) {
		this.adverts = adverts;
	}
	public List<StudioInfo> getStudios() {
		return studios;
	}
	public void setStudios(List<StudioInfo> studios) {
		this.studios = studios;
	}
	public List<Notices> getNoticelist() {
		return noticelist;
	}

	public void setNoticelist(List<Notices> noticelist) {
		this.noticelist = noticelist;
	}
	public List<CourseInfo> getLecturelist() {
		return lecturelist;
	}
	public void setLecturelist(List<CourseInfo> lecturelist) {
		this.lecturelist = lecturelist;
	}
	public List<StudioGroupModule> getStudiogroups() {
		return studiogroups;
	}
	public void setStudiogroups(List<StudioGroupModule> studiogroups) {
		this.studiogroups = studiogroups;
	}

	public List<SplashEntity> getRecommend() {
		return recommend;
	}

	/**
	 * Slimming records, declared here among the accessors; like the other lists it is null until
	 * set.
	 */
	private List<Slimming> slimminggroup;

	public List<Slimming> getSlimminggroup() {
		return slimminggroup;
	}

	public void setSlimminggroup(List<Slimming> slimminggroup) {
		this.slimminggroup = slimminggroup;
	}

	public void setRecommend(List<SplashEntity> recommend) {
		this.recommend = recommend;
	}

	/**
	 * Despite the is prefix, this returns the raw String, not a boolean, so callers must compare
	 * the text themselves.
	 */
	public String isModule_fat_isopen() {
		return module_fat_isopen;
	}

	public void setModule_fat_isopen(String module_fat_isopen) {
		this.module_fat_isopen = module_fat_isopen;
	}
}
