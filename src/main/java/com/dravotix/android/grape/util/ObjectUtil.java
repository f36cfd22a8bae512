/*
 * Turns one flat list of CarBrand entries into a brand, series and model hierarchy, using only the
 * length and prefix of each code. Codes of three characters or fewer are top-level brands.
 * Six-character codes are series, grouped under their first three characters. Entries whose code
 * starts with a series code become that series' models. The grouping methods call removeAll on the
 * lists they are given, so the caller's list shrinks. getVelSeries expects the map from
 * getCarBrandNameLists2, whose series already carry empty model lists to fill.
 */
package com.dravotix.android.grape.util;

import com.dravotix.android.grape.service.models.CarBrand;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.service.models.VelSeries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectUtil {
	// 第一次获得所有的品牌列表
	public static List<CarBrand> getCarBrandLists(List<CarBrand> brands) {
		// Stays null for a null or empty input, so callers get null rather than an empty list.
		List<CarBrand> tempBrands = null;
		if (brands != null && brands.size() > 0) {
			tempBrands = new ArrayList<CarBrand>();
			for (int i = 0; i < brands.size(); i++) {
				CarBrand brand = brands.get(i);
				// Keeps brand-level codes only: "A01" is kept, "A01002" is not.
				if (brand.code.length() <= 3) {
					tempBrands.add(brand);
				}
			}
			return tempBrands;
		} 
		return tempBrands;
	}
	
	/**
	 * 根据所有的品牌列表得到每个SeriesId名称列表
	 * @param firstBrands
	 * @param brands
	 * @return
	 */
	public static List<CarBrand> getCarBrandNameLists(List<CarBrand> firstBrands, List<CarBrand> brands){
		List<CarBrand> tempBrands = null;
		if (brands != null && brands.size()>0) {
			tempBrands = new ArrayList<CarBrand>();
			if (firstBrands != null && firstBrands.size() > 0) {
				// Strips the top-level entries from the caller's list in place, using CarBrand's
				// equals.
				brands.removeAll(firstBrands);
			}
			for (int i = 0; i < brands.size(); i++) {
				CarBrand brand = brands.get(i);
				if (brand.code.length() == 6) {
					tempBrands.add(brand);
				}
			}
			return tempBrands;
		} 
		return tempBrands;
	}
	
	/**
	 * 根据所有品牌列表得到各个车系的列表并放入Map中
	 * @param firstBrands
	 * @param brands
	 * @return
	 */
	public static HashMap<String, List<VelSeries>> getCarBrandNameLists2(List<CarBrand> firstBrands, List<CarBrand> brands){
		// Map中存放车系
		HashMap<String, List<VelSeries>> brandNamesGroup = null;
		if (brands != null && brands.size() > 0) {
			brandNamesGroup = new HashMap<String, List<VelSeries>>();
			// Every top-level code is seeded as a key first, so a brand with no six-character
			// series still maps to an empty list.
			if (firstBrands != null && firstBrands.size() > 0) {
				// 初始化Map的键值
				for (int i = 0; i < firstBrands.size(); i++) {
					CarBrand brand = firstBrands.get(i);
					String type = brand.code;
					List<VelSeries> tempBrands;
					if (!brandNamesGroup.containsKey(type)) {
						tempBrands = new ArrayList<VelSeries>();
						brandNamesGroup.put(type, tempBrands);
					}
				}
				
				// 从所有列表中去除CarBrand大类,保留全名
				brands.removeAll(firstBrands);
			}
				
			for (int j = 0; j < brands.size(); j++) {
				CarBrand brand = brands.get(j);
				if (brand.code.length() == 6) {
					// The key is the owning brand's code: "A01002" files under "A01".
					String mapKey = brand.code.substring(0, 3);
					// A six-character code whose prefix is not yet a key gets its own new list.
					List<VelSeries> brandValues = brandNamesGroup.get(mapKey);
					if (brandValues == null) {
						brandValues = new ArrayList<VelSeries>();
						brandNamesGroup.put(mapKey, brandValues);
					}
					VelSeries vel = new VelSeries();
					// vid must be a decimal integer, or Integer.parseInt throws
					// NumberFormatException.
					vel.velSeriesId = Integer.parseInt(brand.vid);
					vel.velSeriesName = brand.name;
					vel.shortName = brand.shortName;
					vel.brandCode = brand.code;
					// Starts each series with an empty, mutable model list, which getVelSeries
					// later appends to.
					vel.velModelList = new ArrayList<VelModel>();
					brandValues.add(vel);
				}
			}
			return brandNamesGroup;
		}
		return brandNamesGroup;
	}
	
	/**
	 * 从所有以分类的列表中获得每大类所有细分列表
	 * @param brands
	 * @param allBrands
	 * @return
	 */
	public static Map<String, List<CarBrand>> getCarBrandSubLists(List<CarBrand> brands, List<CarBrand> allBrands){
		Map<String, List<CarBrand>> subBrands = null;
		if (allBrands != null && allBrands.size() > 0) {
				if (brands != null && brands.size() > 0) {
					// Removes the supplied entries from allBrands in place before grouping what is
					// left.
					allBrands.removeAll(brands);
				}
			if (allBrands != null && allBrands.size() > 0) {
				subBrands = new HashMap<String, List<CarBrand>>();
				for (int i = 0; i < allBrands.size(); i++) {
					CarBrand brand = allBrands.get(i);
					// Every remaining code needs at least three characters, or substring throws;
					// entries are grouped by that prefix in list order.
					String title = brand.code.substring(0, 3);
					if (!subBrands.containsKey(title)) {
						List<CarBrand> tempBrands = new ArrayList<CarBrand>();
						tempBrands.add(brand);
						subBrands.put(title, tempBrands);
					} else {
						List<CarBrand> tempBrands = subBrands.get(title);
						tempBrands.add(brand); 
						subBrands.put(title, tempBrands);
					}
				}
				return subBrands;
			}
			return subBrands;
		}
		return subBrands;
	}
	
	/**
	 * 从所有品牌列表中获得车系列表并放入Map集合
	 * @param finalList
	 * @param secondList
	 * @param allBrands
	 * @return
	 */
	public static HashMap<String, List<VelSeries>> getVelSeries(HashMap<String, List<VelSeries>> finalList, List<CarBrand> secondList, List<CarBrand> allBrands){
		
		if (allBrands !=null && allBrands.size()>0) {
			if (secondList !=null && secondList.size()>0) {
				// Removes the series entries first, so a series code does not prefix-match its own
				// entry as a model.
				allBrands.removeAll(secondList);
			}
			List<CarBrand> delTemp = new ArrayList<CarBrand>();
			if (finalList != null && finalList.size() > 0) {
				Iterator<Map.Entry<String, List<VelSeries>>> iter = finalList.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<VelSeries>> entry = iter.next();
					String key = entry.getKey();
					List<VelSeries> brand = entry.getValue();
					if (brand != null && brand.size() > 0) {
						for (int i = 0; i < brand.size(); i++) {
							VelSeries eachBrand = brand.get(i);
							String type = eachBrand.brandCode;
							List<VelModel> models = eachBrand.velModelList;
							// Scans every remaining entry for each series; a code "A01002005"
							// becomes a model of series "A01002".
							if (allBrands != null && allBrands.size() > 0) {
								for (int j = 0; j < allBrands.size(); j++) {
									CarBrand b = allBrands.get(j);
									String carType = b.code;
									// A model belongs to the series whose code starts its own code.
									if (carType.startsWith(type)) {
										VelModel model = new VelModel();
										model.velModelName = b.name;
										model.velModelId = Integer.parseInt(b.vid);
										model.velCode = b.code;
										model.shortName = b.shortName; 
										models.add(model);
										delTemp.add(b);
									}
								}
							}
						}
					}
					// Matched entries are removed only after a whole brand key is done, so later
					// keys scan a smaller list.
					allBrands.removeAll(delTemp);
					delTemp.clear();
				}
				// The same map is returned, filled in place; a null or empty map comes back
				// unchanged.
				return finalList;
			}
		}
		return finalList;
	}
	
	
}
