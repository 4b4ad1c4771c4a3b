/*
 * Holds one slice of the readId range for a reader worker: its start, its end and the count
 * assigned to it. The manager's splitRows fills these fields, and start and end are then passed to
 * JsonReaderThread.initialize; toString is used for logging.
 */
package com.garmetia.cep.data.reader.manager;

public class DataReaderPage {

	private Long startIndex;
	/**
	 * Exclusive when a worker reads the page, so it equals the next page's start.
	 */
	private Long endIndex;
	private Long totalCount;
	
	@Override
	public  String toString() {
		return String.format("Start Index:%d,End Index:%d,Total Count:%d",startIndex,endIndex,totalCount);
	}
	
	public Long getStartIndex() {
		return startIndex;
	}

	public Long getEndIndex() {
		return endIndex;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setStartIndex(final Long startIndex) {
		this.startIndex = startIndex;
	}

	public void setEndIndex(final Long endIndex) {
		this.endIndex = endIndex;
	}

	public void setTotalCount(final Long totalCount) {
		this.totalCount = totalCount;
	}

	public DataReaderPage(final Long startIndex, final Long endIndex, final Long totalCount) {
		super();
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.totalCount = totalCount;
	}

	public DataReaderPage() {
		super();
	}
	
	
}
