/*
 * Exercises the DAO implementations against the local database directly, with no screen involved.
 * The tests cover what lookups return for rows that aren't there, how question details are
 * grouped, ordered and answered, how photo rows gain net paths and are deleted, and how homework
 * and chapter rows are updated. The return values checked here are what callers depend on.
 * Exists-checks give false and id lookups give -1. Single-row lookups give an empty bean rather
 * than null, and list lookups give an empty list.
 */
package com.jaltatia.moca.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaltatia.moca.stu.adapter.ChooseUnitAdapter;
import com.jaltatia.moca.stu.bean.ChapterBean;
import com.jaltatia.moca.stu.bean.HomeworkBean;
import com.jaltatia.moca.stu.bean.Question;
import com.jaltatia.moca.stu.bean.QuestionDetail;
import com.jaltatia.moca.stu.bean.QuestionSubmit;
import com.jaltatia.moca.stu.camera.bean.TakePicBean;
import com.jaltatia.moca.stu.db.dao.ChapterDao;
import com.jaltatia.moca.stu.db.dao.HomeworkDao;
import com.jaltatia.moca.stu.db.dao.QuestionDao;
import com.jaltatia.moca.stu.db.dao.QuestionDetailDao;
import com.jaltatia.moca.stu.db.dao.TakePicDao;
import com.jaltatia.moca.stu.db.dao.impl.ChapterDaoImpl;
import com.jaltatia.moca.stu.db.dao.impl.HomeworkDaoImpl;
import com.jaltatia.moca.stu.db.dao.impl.QuestionDaoImpl;
import com.jaltatia.moca.stu.db.dao.impl.QuestionDetailDaoImpl;
import com.jaltatia.moca.stu.db.dao.impl.TakePicDaoImpl;
import com.jaltatia.moca.stu.util.Configs;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class LocalStoreTest extends AppTestCase {

	@Test
	public void lookupsOfMissingRowsGiveMinusOneAnEmptyBeanOrAnEmptyList() {
		// A missing chapter yields a bean with unset fields, not null, so callers must test a
		// field such as getDictId rather than the reference.
		assertNull(new ChapterDaoImpl().queryChapterById(99L).getDictId());
		// A null id is accepted and answers false instead of throwing.
		assertFalse(new ChapterDaoImpl().queryChapterExsitById(null));
		assertNull(new HomeworkDaoImpl().queryHomeworkById(99L).getWorkId());
		assertFalse(new HomeworkDaoImpl().queryWorkExsitById(99L));
		Question question = new Question();
		question.setDictId(99L);
		question.setZhuOrke("K");
		// Question lookups match on both dictId and the Z or K value, and return -1 when nothing
		// matches.
		assertEquals(-1L, (long) new QuestionDaoImpl().queryQuestionExsitById(question));
		QuestionSubmit submit = new QuestionSubmit();
		submit.setDictId(99L);
		submit.setZhuOrke("Z");
		assertEquals(-1L, (long) new QuestionDaoImpl().queryQuestionSubmitExsitById(submit));
		assertTrue(new QuestionDaoImpl().queryQuestionByDictId(null).isEmpty());
		assertTrue(new QuestionDetailDaoImpl().queryQuesDetailByDictId(99L).isEmpty());
		assertTrue(new QuestionDetailDaoImpl().queryQuesDetailSubmitByDictId(null).isEmpty());
		assertTrue(new TakePicDaoImpl().queryPicById(5L, null).isEmpty());
		assertFalse(new TakePicDaoImpl().queryPicExsitById("/card/c.jpeg"));
		TakePicBean pic = new TakePicBean();
		pic.setLocalPath("/card/c.jpeg");
		// insertPic needs only the local path, and that same path is then what makes the photo
		// count as existing.
		assertTrue(new TakePicDaoImpl().insertPic(pic));
		assertTrue(new TakePicDaoImpl().queryPicExsitById("/card/c.jpeg"));
	}

	@Test
	public void questionGroupsTheirAnswersAndDeleteAnsCount() {
		QuestionDao questions = new QuestionDaoImpl();
		Question k = new Question();
		k.setDictId(11L);
		k.setZhuOrke("K");
		k.setQuesGroupName("一、选择题");
		assertTrue(questions.insertQuestion(k));
		// The id found for the question row becomes the group id that its details point at.
		long group = questions.queryQuestionExsitById(k);
		assertEquals("一、选择题", questions.queryQuestionByDictId(11L).get(0).getQuesGroupName());

		QuestionDetailDao details = new QuestionDetailDaoImpl();
		// Details go in out of order, 2 then 1, to show that the query sorts by questionNum: the
		// list comes back as q1, q2.
		for (int num : new int[] { 2, 1 }) {
			QuestionDetail detail = new QuestionDetail();
			detail.setQuestionId("q" + num);
			detail.setQuesGroupId(group);
			detail.setQuestionNum(num);
			assertTrue(details.insertQuesnDetail(detail));
		}
		List<QuestionDetail> stored = details.queryQuesDetailByDictId(group);
		assertEquals(Arrays.asList("q1", "q2"), Arrays.asList(stored.get(0).getQuestionId(), stored.get(1).getQuestionId()));
		assertTrue(details.queryQuesDetailExsitById("q1"));
		// queryQuesDetailByGropId answers whether every detail in the group has an answer; none do
		// yet, so it gives false.
		assertFalse(details.queryQuesDetailByGropId(String.valueOf(group)));

		for (QuestionDetail detail : stored) {
			detail.setUserAnswer("A");
			details.updateQuesDetailUseAns(detail);
		}
		assertTrue(details.queryQuesDetailByGropId(String.valueOf(group)));
		// A group with no details at all counts as fully answered, so the unknown id 999 gives
		// true.
		assertTrue(details.queryQuesDetailByGropId("999"));
		// A cleared answer counts as unanswered.
		stored.get(1).setUserAnswer(null);
		details.updateQuesDetailUseAns(stored.get(1));
		assertFalse(details.queryQuesDetailByGropId(String.valueOf(group)));

		// Updating a question's details keeps the answer already given.
		QuestionDetail changed = stored.get(0);
		changed.setScore(9);
		changed.setUserAnswer(null);
		details.updateQuesDetail(changed);
		QuestionDetail reloaded = new QuestionDetail();
		reloaded.setQuestionId("q1");
		// This overload fills the bean passed to it from the stored row, which is how score and
		// answer are read back here.
		details.queryQuesDetailExsitById(reloaded);
		assertEquals(9, reloaded.getScore());
		// Score 9 is taken from the update, but the stored A survives the null answer, so
		// updateQuesDetail does not overwrite an answer with null.
		assertEquals("A", reloaded.getUserAnswer());

		// deleteAns reports whether it removed anything: true while answers exist, false on the
		// second call.
		assertTrue(details.deleteAns(group));
		assertFalse(details.deleteAns(group));
	}

	@Test
	public void photosTheirNetPathsAndDeleteCounts() {
		TakePicDao pics = new TakePicDaoImpl();
		TakePicBean pic = new TakePicBean();
		pic.setLocalPath("/card/a.jpeg");
		pic.setQuesGroupId(5L);
		pic.setUserId(16);
		pic.setPicType(0);
		assertTrue(pics.insertPic(pic));
		// A photo without a net path doesn't count, and a group and user pair with no rows also
		// gives false.
		assertFalse(pics.queryPicNetPathNotNULLById(5L, 16));
		assertFalse(pics.queryPicNetPathNotNULLById(6L, 16));
		// Setting a null net path reports false; only a real path reports true and turns
		// queryPicNetPathNotNULLById true for group 5 and user 16.
		assertFalse(pics.updatePicnetPathBylocalPath("/card/a.jpeg", null));
		assertTrue(pics.updatePicnetPathBylocalPath("/card/a.jpeg", "http://school/a.jpeg"));
		assertTrue(pics.queryPicNetPathNotNULLById(5L, 16));

		assertTrue(pics.queryPicExsitByTakePicBean(pic));
		pic.setLocalPath("/card/b.jpeg");
		// The row is found even though its local path has just changed, so this update does not
		// match on the path.
		pics.updatePicExsitByTakePicBean(pic);
		assertEquals("/card/b.jpeg", pics.queryPicById(5L, 16).get(0).getLocalPath());

		// After that update the old path is gone, so deleting by it removes nothing.
		assertFalse(pics.deletePicByLocalPath("/card/a.jpeg"));
		assertTrue(pics.deletePicByquesGroupId(5L, 16));
		assertFalse(pics.deletePicByquesGroupId(5L, 16));
	}

	@Test
	public void homeworkAndChapterRowsAndTheDatabaseAfterLoginDeletesIt() {
		HomeworkDao works = new HomeworkDaoImpl();
		HomeworkBean work = new HomeworkBean();
		work.setWorkId(3001L);
		work.setWorkName("暑假作业");
		work.setHasHomeWork("Y");
		assertTrue(works.insertQues(work));
		assertTrue(works.queryWorkExsitById(3001L));
		work.setFinishDate("2026-08-31");
		work.setHasHomeWork("N");
		works.updateHomework(work);
		HomeworkBean stored = works.queryHomeworkById(3001L);
		assertEquals("暑假作业", stored.getWorkName());
		assertEquals("N", stored.getHasHomeWork());
		assertEquals("2026-08-31", stored.getFinishDate());

		ChapterDao chapters = new ChapterDaoImpl();
		ChapterBean chapter = new ChapterBean();
		chapter.setDictId(11L);
		chapter.setDictName("1.1");
		chapters.insertChapter(chapter);
		chapter.setDictName("1.1 正数和负数");
		chapters.updateChapter(chapter);
		assertEquals("1.1 正数和负数", chapters.queryChapterById(11L).getDictName());

		// Once every file under Configs.DB_PATH is deleted, the same DAO finds no chapter and can
		// insert again, so it works on a fresh database without being rebuilt.
		for (File file : new File(Configs.DB_PATH).listFiles()) {
			file.delete();
		}
		assertFalse(chapters.queryChapterExsitById(11L));
		assertTrue(chapters.insertChapter(chapter));
		assertTrue(chapters.queryChapterExsitById(11L));
	}

	@Test
	public void chooseUnitAdapterShowsOneNamedRowPerChapter() {
		ChapterBean first = new ChapterBean();
		first.setDictName("1.1 正数和负数");
		ChapterBean second = new ChapterBean();
		second.setDictName("1.2 绝对值");
		ChooseUnitAdapter adapter = new ChooseUnitAdapter(Arrays.asList(first, second), app);
		assertEquals(2, adapter.getCount());
		// A null convertView makes the adapter build a row; passing that row back must reuse it
		// and only rebind the name.
		View row = adapter.getView(1, null, null);
		assertEquals("1.2 绝对值", ((TextView) row.findViewById(R.id.tv_unit_name)).getText());
		assertSame(row, adapter.getView(0, row, null));
		assertEquals("1.1 正数和负数", ((TextView) row.findViewById(R.id.tv_unit_name)).getText());
	}
}
