/*
 * Stand-in for the school's server, which can't be had: a small working replacement on the JDK's
 * own HttpServer. It keeps its state in memory, seeded from stubs/server/seed.json, and computes
 * every answer from that state and the request: the user, student, upload and version interfaces
 * the app posts forms to, and the plain HTML pages the app opens in its WebViews.
 * The app reaches it through the standard proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>); requests arrive in proxy form and are served by their path.
 * Run on its own: java -cp <classes, gson> server.SchoolServer [port]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SchoolServer implements HttpHandler {
	public static final File SEED = new File("stubs/server/seed.json");
	private final HttpServer http;
	private final JsonObject data;
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();

	public SchoolServer(int port, File seed) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts on the port (0 for a free one), seeded from stubs/server/seed.json. */
	public static SchoolServer start(int port) throws IOException {
		return new SchoolServer(port, SEED);
	}

	public static void main(String[] args) throws IOException {
		SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("school server on 127.0.0.1:" + server.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The live state, as seeded and changed since. */
	public JsonObject data() {
		return data;
	}

	/** The code last sent to the mobile, as its owner reads it off the text message. */
	public synchronized String codeFor(String mobile) {
		return codes.get(mobile);
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		if (path.startsWith("/inter/")) {
			path = path.substring("/inter".length());
		}
		Map<String, String> p = params(ex);
		String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/inter";
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		synchronized (this) {
			String method = p.getOrDefault("method", "");
			if (path.equals("/moka/user/1/interface")) {
				body = json(user(method, p));
			} else if (path.equals("/moka/student/1/interface")) {
				body = json(student(method, p));
			} else if (path.equals("/api/desktop/1/interface") && method.equals("file.upload")) {
				body = json(upload(p, host));
			} else if (path.equals("/api/version/1/interface") && method.equals("terminal.upgrade")) {
				JsonObject version = data.getAsJsonObject("version").deepCopy();
				version.addProperty("downloadUrl", host + "/static/moca-stu-" + version.get("versionName").getAsString() + ".apk");
				body = json(reply("10000", version));
			} else if (path.startsWith("/upload/") && files.containsKey(path.substring(8))) {
				body = files.get(path.substring(8));
				type = "image/jpeg";
			} else {
				String page = page(path, p);
				status = page == null ? 404 : 200;
				body = html(page == null ? "<p>404</p>" : page);
				type = "text/html;charset=UTF-8";
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- interfaces

	private JsonObject user(String method, Map<String, String> p) {
		JsonObject student = studentByName(p.get("userName"));
		switch (method) {
		case "login":
			if (student == null || !str(student, "passWord").equals(p.get("passWord"))) {
				return reply("10007", new JsonObject());
			}
			JsonObject login = new JsonObject();
			for (String key : new String[] { "mkLoginId", "userName", "passWord", "createDate", "mkStudentId" }) {
				login.addProperty(key, str(student, key));
			}
			login.addProperty("type", "S");
			login.addProperty("sts", "A");
			login.addProperty("stuJoinClass", student.has("classId") ? "Y" : "N");
			return reply("10000", login);
		case "getYZM":
			boolean registered = studentByName(p.get("mobile")) != null;
			if (registered && "Z".equals(p.get("type"))) {
				return reply("11001", new JsonObject());
			}
			if (!registered && "X".equals(p.get("type"))) {
				return reply("10009", new JsonObject());
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(p.get("mobile"), code);
			JsonObject valid = new JsonObject();
			valid.addProperty("validCode", code);
			return reply("10000", valid);
		case "registerUser":
			if (student != null || p.get("userName") == null || p.get("passWord") == null) {
				return reply("10001", new JsonObject());
			}
			JsonArray students = data.getAsJsonArray("students");
			JsonObject added = new JsonObject();
			added.addProperty("mkStudentId", nextId("mkStudentId"));
			added.addProperty("mkLoginId", nextId("mkLoginId"));
			added.addProperty("userName", p.get("userName"));
			added.addProperty("passWord", p.get("passWord"));
			added.addProperty("mkTrueName", p.getOrDefault("mkTrueName", ""));
			added.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			students.add(added);
			return reply("10000", new JsonObject());
		case "resetPassWord":
			if (student == null || p.get("newPassWord") == null) {
				return reply("10001", new JsonObject());
			}
			student.addProperty("passWord", p.get("newPassWord"));
			return reply("10000", new JsonObject());
		default:
			return reply("10002", new JsonObject());
		}
	}

	private JsonObject student(String method, Map<String, String> p) {
		JsonObject student = find(data.getAsJsonArray("students"), "mkStudentId", p.get("mkStudentId"));
		switch (method) {
		case "stuHomeWorkIndex":
			JsonObject work = workOf(student);
			JsonObject index = new JsonObject();
			if (work == null) {
				index.addProperty("hasHomeWork", "N");
				return reply("10000", index);
			}
			for (String key : new String[] { "workId", "workName", "subjectId", "startDate", "plantDate", "finishDate" }) {
				index.add(key, work.get(key));
			}
			int leaves = leaves(work.getAsJsonArray("bookList"), new ArrayList<>()).size();
			int finished = finished(student, work).size();
			List<JsonObject> classmates = classmates(student);
			int surpassed = 0;
			boolean classmateSubmitted = false;
			for (JsonObject mate : classmates) {
				surpassed += finished(mate, work).size() < finished ? 1 : 0;
				classmateSubmitted |= !finished(mate, work).isEmpty();
			}
			index.addProperty("hasHomeWork", finished < leaves ? "Y" : "N");
			index.addProperty("selfSubmitSts", finished == leaves ? "Y" : "N");
			index.addProperty("classmateSubmitSts", classmateSubmitted ? "Y" : "N");
			index.addProperty("finishBfb", (leaves == 0 ? 0 : finished * 100 / leaves) + "%");
			index.addProperty("surpassBfb", (classmates.isEmpty() ? 0 : surpassed * 100 / classmates.size()) + "%");
			index.addProperty("rollMsg", rollMsg(work));
			return reply("10000", index);
		case "getChapter":
			JsonObject books = new JsonObject();
			work = find(data.getAsJsonArray("works"), "workId", p.get("workId"));
			books.add("bookList", work == null ? new JsonArray()
					: unfinished(work.getAsJsonArray("bookList"), finished(student, work), work, null));
			return reply("10000", books);
		case "getQuestionDetail":
			JsonObject chapter = leaf(find(data.getAsJsonArray("works"), "workId", p.get("mkWorkId")), p.get("dictId"));
			JsonObject detail = new JsonObject();
			detail.add("questionList", chapter == null ? new JsonArray() : questionList(chapter));
			return reply("10000", detail);
		case "insertStuWork":
			JsonObject supply = new JsonObject();
			supply.addProperty("supplyValue", String.valueOf(score(student, p)));
			return reply("10000", supply);
		default:
			return reply("10002", new JsonObject());
		}
	}

	/** Points for a submission, recorded when there are any: right objective answers, plus photos. */
	private int score(JsonObject student, Map<String, String> p) {
		JsonObject work = find(data.getAsJsonArray("works"), "workId", p.get("mkWorkId"));
		JsonObject chapter = leaf(work, p.get("dictId"));
		if (student == null || chapter == null) {
			return 0;
		}
		int points = 0;
		try {
			for (JsonElement group : JsonParser.parseString(p.get("studentWork")).getAsJsonArray()) {
				JsonArray answers = group.getAsJsonObject().getAsJsonArray("questionDetailList");
				boolean objective = "K".equals(str(group.getAsJsonObject(), "zhuOrke"));
				boolean photo = false;
				for (int i = 0; answers != null && i < answers.size(); i++) {
					String answer = str(answers.get(i).getAsJsonObject(), "userAnswer");
					JsonObject question = objective
							? find(chapter.getAsJsonArray("questions"), "questionId", str(answers.get(i).getAsJsonObject(), "questionId"))
							: null;
					if (question != null && str(question, "rightAns").equals(answer)) {
						points += question.get("score").getAsInt();
					}
					photo |= !objective && !answer.isEmpty();
				}
				points += photo ? chapter.get("zScore").getAsInt() : 0;
			}
		} catch (RuntimeException malformed) {
			return 0;
		}
		if (points > 0) {
			JsonObject submission = new JsonObject();
			submission.add("mkStudentId", student.get("mkStudentId"));
			submission.add("workId", work.get("workId"));
			submission.add("dictId", chapter.get("dictId"));
			submission.addProperty("points", points);
			submission.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			data.getAsJsonArray("submissions").add(submission);
		}
		return points;
	}

	private JsonObject upload(Map<String, String> p, String host) {
		byte[] file;
		try {
			file = Base64.getMimeDecoder().decode(p.getOrDefault("fileContent", ""));
		} catch (IllegalArgumentException e) {
			file = new byte[0];
		}
		if (file.length == 0) {
			return reply("10001", new JsonObject());
		}
		String name = p.get("fileName") + "." + p.getOrDefault("fileSuffix", "jpeg");
		files.put(name, file);
		JsonObject url = new JsonObject();
		url.addProperty("fileUrl", host + "/upload/" + name);
		return reply("10000", url);
	}

	// ---------------------------------------------------------------- pages

	private String page(String path, Map<String, String> p) {
		String id = p.getOrDefault("mkStudentId", p.getOrDefault("userId", p.get("loginId")));
		JsonObject student = find(data.getAsJsonArray("students"), "mkStudentId", id);
		if (student == null) {
			return null;
		}
		String name = esc(str(student, "mkTrueName"));
		StringBuilder page = new StringBuilder();
		switch (path) {
		case "/moka/student/mokaStudent/queryClassByTel":
			boolean found = false;
			for (JsonElement c : data.getAsJsonArray("classes")) {
				if (c.getAsJsonObject().getAsJsonArray("roster").contains(student.get("userName"))) {
					found = true;
					page.append("<form method='post' action='joinClass'><input type='hidden' name='loginId' value='").append(id)
							.append("'><button name='classId' value='").append(str(c.getAsJsonObject(), "classId")).append("'>加入 ")
							.append(esc(str(c.getAsJsonObject(), "className"))).append("</button></form>");
				}
			}
			return found ? page.toString() : "<p>没有找到你的班级</p>";
		case "/moka/student/mokaStudent/joinClass":
			JsonObject joined = find(data.getAsJsonArray("classes"), "classId", p.get("classId"));
			if (joined == null || !joined.getAsJsonArray("roster").contains(student.get("userName"))) {
				return "<p>无法加入</p>";
			}
			student.add("classId", joined.get("classId"));
			return "<p>" + name + " 已加入 " + esc(str(joined, "className")) + "</p>";
		case "/moka/teacherCenter/workFinishList":
			page.append("<h3>班级排名</h3><ol>");
			List<JsonObject> ranking = classmates(student);
			ranking.add(student);
			ranking.sort((a, b) -> points(b) - points(a));
			for (JsonObject s : ranking) {
				page.append("<li>").append(esc(str(s, "mkTrueName"))).append(" ").append(points(s)).append(" 积分</li>");
			}
			return page.append("</ol>").toString();
		case "/moka/teacherCenter/toMocaDomain":
			return "<div id='userInfo'>" + name + "</div><p>积分 " + points(student) + "</p>";
		case "/moka/teacherCenter/userInfoDetail":
			JsonObject c = find(data.getAsJsonArray("classes"), "classId", str(student, "classId"));
			return "<p>" + name + "</p><p>" + str(student, "userName") + "</p><p>" + (c == null ? "" : esc(str(c, "className"))) + "</p>";
		case "/moka/student/mokaStudent/summerHolidaysjob":
			page.append("<h3>已完成的作业</h3><ul>");
			for (JsonElement s : data.getAsJsonArray("submissions")) {
				if (str(s.getAsJsonObject(), "mkStudentId").equals(id)) {
					JsonObject done = leaf(find(data.getAsJsonArray("works"), "workId", str(s.getAsJsonObject(), "workId")),
							str(s.getAsJsonObject(), "dictId"));
					page.append("<li>").append(esc(str(done, "dictName"))).append(" ")
							.append(str(s.getAsJsonObject(), "points")).append(" 积分</li>");
				}
			}
			return page.append("</ul>").toString();
		case "/moka/teacherCenter/submitWorkSuccess":
		case "/moka/teacherCenter/shareInfo":
			JsonObject work = find(data.getAsJsonArray("works"), "workId", p.get("mkTeacherWorkId"));
			JsonObject chapter = leaf(work, p.get("dictId"));
			if (chapter == null) {
				return null;
			}
			page.append("<h3>").append(esc(str(work, "workName"))).append("</h3><p>").append(name).append(" 完成了 ")
					.append(esc(str(chapter, "dictName")));
			return page.append(p.containsKey("perJifen") ? "，获得 " + esc(p.get("perJifen")) + " 积分" : "").append("</p>").toString();
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- state

	private JsonObject studentByName(String userName) {
		return find(data.getAsJsonArray("students"), "userName", userName);
	}

	private JsonObject workOf(JsonObject student) {
		return student == null || !student.has("classId") ? null
				: find(data.getAsJsonArray("works"), "classId", str(student, "classId"));
	}

	private List<JsonObject> classmates(JsonObject student) {
		List<JsonObject> mates = new ArrayList<>();
		for (JsonElement s : data.getAsJsonArray("students")) {
			if (student != null && student.has("classId") && s != student
					&& str(s.getAsJsonObject(), "classId").equals(str(student, "classId"))) {
				mates.add(s.getAsJsonObject());
			}
		}
		return mates;
	}

	/** The leaf chapters of the work that the student has submitted. */
	private Set<String> finished(JsonObject student, JsonObject work) {
		Set<String> done = new HashSet<>();
		for (JsonElement s : data.getAsJsonArray("submissions")) {
			if (student != null && str(s.getAsJsonObject(), "mkStudentId").equals(str(student, "mkStudentId"))
					&& str(s.getAsJsonObject(), "workId").equals(str(work, "workId"))) {
				done.add(str(s.getAsJsonObject(), "dictId"));
			}
		}
		return done;
	}

	private int points(JsonObject student) {
		int total = 0;
		for (JsonElement s : data.getAsJsonArray("submissions")) {
			if (str(s.getAsJsonObject(), "mkStudentId").equals(str(student, "mkStudentId"))) {
				total += s.getAsJsonObject().get("points").getAsInt();
			}
		}
		return total;
	}

	private String rollMsg(JsonObject work) {
		StringBuilder msg = new StringBuilder();
		JsonArray submissions = data.getAsJsonArray("submissions");
		for (int i = submissions.size() - 1; i >= 0 && i >= submissions.size() - 3; i--) {
			JsonObject s = submissions.get(i).getAsJsonObject();
			JsonObject who = find(data.getAsJsonArray("students"), "mkStudentId", str(s, "mkStudentId"));
			JsonObject chapter = leaf(work, str(s, "dictId"));
			if (who != null && chapter != null) {
				msg.append(str(who, "mkTrueName")).append(" 完成了 ").append(str(chapter, "dictName")).append("，获得 ")
						.append(str(s, "points")).append(" 积分    ");
			}
		}
		return msg.toString().trim();
	}

	private List<JsonObject> leaves(JsonArray chapters, List<JsonObject> into) {
		for (JsonElement c : chapters) {
			JsonObject chapter = c.getAsJsonObject();
			if (chapter.has("chapterList")) {
				leaves(chapter.getAsJsonArray("chapterList"), into);
			} else {
				into.add(chapter);
			}
		}
		return into;
	}

	private JsonObject leaf(JsonObject work, String dictId) {
		for (JsonObject chapter : work == null ? new ArrayList<JsonObject>() : leaves(work.getAsJsonArray("bookList"), new ArrayList<>())) {
			if (str(chapter, "dictId").equals(dictId)) {
				return chapter;
			}
		}
		return null;
	}

	/** The chapter tree without the finished leaves, and without branches left empty. */
	private JsonArray unfinished(JsonArray chapters, Set<String> finished, JsonObject work, JsonObject parent) {
		JsonArray tree = new JsonArray();
		for (JsonElement c : chapters) {
			JsonObject chapter = c.getAsJsonObject();
			JsonObject node = new JsonObject();
			node.add("dictId", chapter.get("dictId"));
			node.add("dictName", chapter.get("dictName"));
			node.add("workId", work.get("workId"));
			if (parent != null) {
				node.add("dictParentId", parent.get("dictId"));
			}
			if (chapter.has("chapterList")) {
				JsonArray children = unfinished(chapter.getAsJsonArray("chapterList"), finished, work, chapter);
				node.add("chapterList", children);
				if (children.size() > 0) {
					tree.add(node);
				}
			} else if (!finished.contains(str(chapter, "dictId"))) {
				tree.add(node);
			}
		}
		return tree;
	}

	/** A chapter's "K" group of objective questions and its "Z" group of written ones. */
	private JsonArray questionList(JsonObject chapter) {
		JsonObject k = new JsonObject();
		k.addProperty("quesGroupName", "一、选择题");
		k.addProperty("zhuOrke", "K");
		k.add("dictId", chapter.get("dictId"));
		k.add("questionDetailList", chapter.getAsJsonArray("questions").deepCopy());
		JsonObject z = new JsonObject();
		z.addProperty("quesGroupName", "二、解答题（拍照上传）");
		z.addProperty("zhuOrke", "Z");
		z.add("dictId", chapter.get("dictId"));
		z.add("tihao", chapter.get("tihao"));
		JsonArray list = new JsonArray();
		list.add(k);
		list.add(z);
		return list;
	}

	private long nextId(String key) {
		long max = 0;
		for (JsonElement s : data.getAsJsonArray("students")) {
			max = Math.max(max, s.getAsJsonObject().get(key).getAsLong());
		}
		return max + 1;
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject find(JsonArray array, String key, String value) {
		for (int i = 0; array != null && value != null && i < array.size(); i++) {
			if (value.equals(str(array.get(i).getAsJsonObject(), key))) {
				return array.get(i).getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject object, String key) {
		return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
	}

	private static JsonObject reply(String requestId, JsonObject responseParams) {
		JsonObject reply = new JsonObject();
		reply.addProperty("requestId", requestId);
		reply.add("responseParams", responseParams);
		return reply;
	}

	private static byte[] json(JsonObject reply) {
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] html(String body) {
		return ("<!DOCTYPE html><html><head><meta charset='utf-8'></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	/** The query string and the form body, decoded. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		for (String form : new String[] { ex.getRequestURI().getRawQuery(), body.toString(StandardCharsets.UTF_8) }) {
			for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}
}
