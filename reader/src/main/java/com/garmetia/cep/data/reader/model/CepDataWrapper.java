/*
 * Holds a list of JSON strings and a list of BSON Documents side by side, with no conversion or
 * check that the two match; the no-argument constructor leaves both lists null.
 */
package com.garmetia.cep.data.reader.model;

import java.util.List;

import org.bson.Document;

public class CepDataWrapper {
	
	private List<String> jsonList;
	private List<Document> bsonList;
	
	
	public List<String> getJsonList() {
		return jsonList;
	}



	public List<Document> getBsonList() {
		return bsonList;
	}



	public void setJsonList(final List<String> jsonList) {
		this.jsonList = jsonList;
	}



	public void setBsonList(final List<Document> bsonList) {
		this.bsonList = bsonList;
	}



	public CepDataWrapper(final List<String> jsonList, final List<Document> bsonList) {
		super();
		this.jsonList = jsonList;
		this.bsonList = bsonList;
	}



	public CepDataWrapper() {
		super();
	}
	
	

}
