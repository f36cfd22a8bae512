/*
 * Merges the first two Project entries of a list into one, working on copies made by
 * CloneUtils.clone. The constructor picks the mode: isMaintain 1 runs combine, which also sums the
 * first parts' partsGuideprice, and any other value runs combineOrder. The result is stored in
 * toList and read with getToList. Both methods add laborhour, guidePrice and projAmt, join the
 * names with "+", then drop the second entry; entries after the second are kept unchanged.
 */
package com.dravotix.android.grape.util;

import com.dravotix.android.grape.service.models.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并方法，主要用于合并车保养项目
 * @类名称： CombineList
 *
 */
public class CombineList {
	private List<Project> fromList;
	/**
	 * Result of the last combine or combineOrder call, which each reassigns; on null or empty
	 * input neither assigns it, so after construction it stays null.
	 */
	private List<Project> toList;
	
	public CombineList(List<Project> fromList, int isMaintain) {
		this.fromList = fromList;
		if (isMaintain == 1) {
			toList = combine(fromList);
		} else {
			toList = combineOrder(fromList);
		}
	}
	
	/**
	 * 返回toList
	 * @return
	 */
	public List<Project> getToList() {
		return toList;
	}
	
	/**
	 * 克隆列表，并把第二个项目合并到第一个项目中
	 * @param fromList
	 * @return
	 */
	public List<Project> combine(List<Project> fromList) {
		
		// Null or empty input skips all work and returns the current toList, which is still null
		// when called from the constructor.
		if (fromList != null && fromList.size() > 0) {
			toList = new ArrayList<Project>();
			
			for (Project from: fromList) {
				Project to = CloneUtils.clone(from);
				toList.add(to);
			}
				
			// Only index 1 does any work, merging it into index 0, so a one-element list is
			// returned as a single copy.
			for (int i = 0; i < toList.size(); i++) {
				String jilvPartsGuidePrice, partsGuidePrice;
				if(i==1) {
					Project project = toList.get(i-1);
					Project proj = toList.get(i);
					// Needs both projects to have a non-empty orderPartsList and numeric strings;
					// otherwise get(0) or Double.valueOf throws.
					partsGuidePrice = project.orderPartsList.get(0).partsGuideprice;
					jilvPartsGuidePrice = proj.orderPartsList.get(0).partsGuideprice;
					//机滤配件指导价
					project.orderPartsList.get(0).partsGuideprice = StringUtils.subStringPrice(
						 String.valueOf(ArithUtil.add(Double.valueOf(partsGuidePrice), 
								 Double.valueOf(jilvPartsGuidePrice))));
					//计算工时
					project.laborhour = String.valueOf(ArithUtil.add(
							Double.valueOf(project.laborhour), 
							Double.valueOf(proj.laborhour)));
					//指导价
					project.guidePrice = StringUtils.subStringPrice(String.valueOf(ArithUtil.add(
							   Double.valueOf(project.guidePrice), 
							   Double.valueOf(proj.guidePrice))));
                    //工单总价
					project.projAmt = StringUtils.subStringPrice(String.valueOf(ArithUtil.add(
							   Double.valueOf(project.projAmt), 
							   Double.valueOf(proj.projAmt))));
					
                    //项目名
					project.projName = project.projName + "+" + proj.projName;
			
				}	
			}
			// Drops the merged second entry: with three projects the result is the merged pair
			// followed by the third.
			if (toList.size() > 1) {
				toList.remove(1);
			}
			}
		
		return toList;
	}

    /**
     * 合并方法，主要用于订单详情，工单合并，其他和机滤方法类似
     * @param fromList
     * @return
     */
    public List<Project> combineOrder(List<Project> fromList) {
        
        if (fromList != null && fromList.size() > 0) {
            toList = new ArrayList<Project>();
            
            for (Project from: fromList) {
                Project to = CloneUtils.clone(from);
                toList.add(to);
            }
                
            for (int i = 0; i < toList.size(); i++) {
                // Same merge as combine without touching orderPartsList, so projects with no parts
                // are accepted here. Example: guidePrice "100" and "50" become subStringPrice of
                // the string form of their sum, while laborhour keeps the raw String.valueOf form
                // of its sum.
                if(i==1) {
                    Project project = toList.get(i-1);
                    Project proj = toList.get(i);
                   
                    //计算工时
                    project.laborhour = String.valueOf(ArithUtil.add(
                                        Double.valueOf(project.laborhour), 
                                        Double.valueOf(proj.laborhour)));
                    //指导价
                    project.guidePrice = StringUtils.subStringPrice(String.valueOf(ArithUtil.add(
                               Double.valueOf(project.guidePrice), 
                               Double.valueOf(proj.guidePrice))));
                    //工单总价
                    project.projAmt = StringUtils.subStringPrice(String.valueOf(ArithUtil.add(
                               Double.valueOf(project.projAmt), 
                               Double.valueOf(proj.projAmt))));
                    
                    //项目名
                    project.projName = project.projName + "+" + proj.projName;
            
                }   
            }
            if (toList.size() > 1) {
                toList.remove(1);
            }
            }
        
        return toList;
    }
}
