/*
 * Serializable node of a chapter tree: a name, ids, a parent id and a finish date string, with
 * child entries in chapterList so that nodes can nest to any depth.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterBean implements Serializable{

	private static final long serialVersionUID = -9100855135286923449L;
	private String dictName;
	private Long dictId;
	private Long workId;
	private String finishDate;
	private Long dictParentId;
	/**
	 * Children of this node; the field is null until a list is set, because nothing here creates a
	 * default list.
	 */
	private List<ChapterBean> chapterList;
	
	public String getDictName() {
		return dictName;
	}
	public void setDictName(String dictName) {
		this.dictName = dictName;
	}
	public Long getDictId() {
		return dictId;
	}
	public void setDictId(Long dictId) {
		this.dictId = dictId;
	}
	public Long getWorkId() {
		return workId;
	}
	public void setWorkId(Long workId) {
		this.workId = workId;
	}
	public String getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
	public Long getDictParentId() {
		return dictParentId;
	}
	public void setDictParentId(Long dictParentId) {
		this.dictParentId = dictParentId;
	}
	public List<ChapterBean> getChapterList() {
		return chapterList;
	}
	public void setChapterList(List<ChapterBean> chapterList) {
		this.chapterList = chapterList;
	}
	
}
