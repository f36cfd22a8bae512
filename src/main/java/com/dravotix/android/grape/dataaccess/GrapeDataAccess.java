/*
 * Reads and writes the local SQLite tables of vehicle series and models. createAllTables must run
 * before any query, and each series read nests that series' model list with one extra query per
 * series. Lookups by id return empty objects rather than null when no row matches.
 */
package com.dravotix.android.grape.dataaccess;

import android.database.Cursor;
import android.util.Log;

import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.service.models.VelSeries;
import com.dravotix.android.spruce.dataaccess.DataAccess;

import java.util.ArrayList;
import java.util.List;

public class GrapeDataAccess extends DataAccess{
	/**
	 * isRead is passed unchanged to the base class, which owns the connection used below.
	 */
	public GrapeDataAccess(boolean isRead) {
		super(isRead);
	}
	
	public void createAllTables(){
		// Both statements use "if not exists", so repeated calls are harmless.
		createVelSeriesTable();
		createVelModelTable();
	}
	
	private void createVelSeriesTable() {
		boolean isCreated = executeSQL("create table if not exists " +
				"T_VelSeries (id integer primary key,name text,imageName text)");
		// A failed creation is only logged and nothing is thrown, so later queries on the missing
		// table fail instead.
		if (isCreated == false) {
			// 创建表失败
			Log.e("dbLog", "create T_VelSeries failure");
		}
	}

	private void createVelModelTable() {
		boolean isCreated = executeSQL("create table if not exists " +
				"T_VelModel (id integer primary key,name text,velSeriesId integer)");
		if (isCreated == false) {
			// 创建表失败
			Log.e("dbLog", "create T_VelModel failure");
		}
	}
	
	public List<VelSeries> getVelSeriesList(){
		List<VelSeries> velSeriesList = new ArrayList<VelSeries>();
		
		Cursor cursor = connection.rawQuery("select * from T_VelSeries", null);
		while (cursor.moveToNext()) {
			VelSeries velSeries = new VelSeries();
			// The column indexes follow the created column order of select *: id, name, imageName.
			velSeries.velSeriesId = cursor.getInt(0);
			velSeries.velSeriesName = cursor.getString(1);
			velSeries.imageName = cursor.getString(2);
			velSeries.velModelList = getVelModelList(velSeries.velSeriesId);
			
			velSeriesList.add(velSeries);
		}
		cursor.close();
		
		return velSeriesList;
	}
	
	public List<VelModel> getVelModelList(Number velSeriesId){
		List<VelModel> velModelList = new ArrayList<VelModel>();
		
		// Only id and name are read, so the returned models leave velSeriesId unset.
		Cursor cursor = connection.rawQuery("select * from T_VelModel where velSeriesId=" + velSeriesId, null);
		while (cursor.moveToNext()) {
			VelModel velModel = new VelModel();
			velModel.velModelId = cursor.getInt(0);
			velModel.velModelName = cursor.getString(1);
			
			velModelList.add(velModel);
		}
		cursor.close();
		
		return velModelList;
	}
	
	/**
	 * When no row matches, a fresh VelModel with unset fields comes back, never null. id is the
	 * primary key, so the loop runs at most once.
	 */
	public VelModel getVelModelById(Number velModelId){
		VelModel velModel = new VelModel();
		
		Cursor cursor = connection.rawQuery("select * from T_VelModel where id=" + velModelId, null);
		while (cursor.moveToNext()) {
			velModel.velModelId = cursor.getInt(0);
			velModel.velModelName = cursor.getString(1);
			velModel.velSeriesId = cursor.getInt(2);
		}
		cursor.close();
				
		return velModel;
	}
	
	public VelSeries getVelSeriesById(Number velSeriesId){
		VelSeries velSeries = new VelSeries();
		
		Cursor cursor = connection.rawQuery("select * from T_VelSeries where id=" + velSeriesId, null);
		while (cursor.moveToNext()) {
			velSeries.velSeriesId = cursor.getInt(0);
			velSeries.velSeriesName = cursor.getString(1);
			velSeries.imageName = cursor.getString(2);
		}
		cursor.close();
		
		// The model list is queried even when no series row matched, giving an empty list in that
		// case.
		velSeries.velModelList = getVelModelList(velSeriesId);
		
		return velSeries;
	}
	
	
}
