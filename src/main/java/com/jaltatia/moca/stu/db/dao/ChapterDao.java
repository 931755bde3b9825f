/*
 * Data access contract for CHAPTER rows keyed by dict id: insert, existence check, lookup and
 * update, with each write reporting success as a boolean.
 */
package com.jaltatia.moca.stu.db.dao;

import com.jaltatia.moca.stu.bean.ChapterBean;

/**
 * 作业章节表 CHAPTER
 */
public interface ChapterDao {
	boolean insertChapter(ChapterBean chapterBean);

	boolean queryChapterExsitById(Long dictId);

	ChapterBean queryChapterById(Long dictId);

	boolean updateChapter(ChapterBean chapterBean);
}
