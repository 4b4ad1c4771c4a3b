/*
 * Holds one page range, the minimum and maximum page numbers plus the page size, in the shape
 * ActionReaderThread.initialize takes, with a formatted toString for logging.
 */
package com.garmetia.cep.action.organizer.reader.manager;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DataReaderPage {
    private Integer minPageNum;
    private Integer maxPageNum;
    private Integer size;


    @Override
    public String toString() {
        return String.format("Min Page Num:%d,Max Page Num:%d,Size:%d", minPageNum, maxPageNum, size);

    }

    public DataReaderPage(Integer minPageNum, Integer maxPageNum, Integer size) {
        this.minPageNum = minPageNum;
        this.maxPageNum = maxPageNum;
        this.size = size;
    }

    public DataReaderPage() {
    }
}
