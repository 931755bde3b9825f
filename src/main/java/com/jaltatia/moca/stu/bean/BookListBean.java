/*
 * Serializable holder for a list of ChapterBean entries; the getter returns the stored list itself
 * and does not copy it.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;
import java.util.List;

public class BookListBean implements Serializable{

	private static final long serialVersionUID = 4284834847170700296L;

	private List<ChapterBean> bookList;
	
	public List<ChapterBean> getBooklist() {
		return bookList;
	}

	public void setBooklist(List<ChapterBean> bookList) {
		this.bookList = bookList;
	}

}
