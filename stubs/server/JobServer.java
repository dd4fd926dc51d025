/*
 * Stand-in for the app's HTTP server (the real one can't be had): a small in-memory replacement
 * on the JDK's HTTP server, seeded from seed.json beside this file. It answers the paths under
 * /lgt-mobile/ that the app calls, computing each answer from its state; plain replies are the
 * text "success" or "fail". Other paths are served as files from files/ beside this file (the
 * pictures and the install package that the data names). It listens on 127.0.0.1 on a free port;
 * point the app at it with the system property server.url = url().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves an in-memory job board over HTTP. Each request is counted by path, then answer() matches
 * the part after /lgt-mobile/ against fixed names and regular expressions, and reads or changes
 * the JSON tables parsed from seed.json. Replies are JSON objects written out with toString, or
 * short text such as success or fail. When answer() gives null, the same path is looked up as a
 * resource under files/, and failing that the reply is 404. Every request runs under the instance
 * lock, as do requests() and setVersion(), so callers on other threads see each request's changes
 * whole. One counter, nextId, numbers new users, jobs, applications, messages and orders alike.
 */
public class JobServer {

	private static final String ROOT = "/lgt-mobile/";

	private final HttpServer http;
	/**
	 * Root object of the seed, holding one JSON array per table that the handlers name, plus the
	 * version object. Handlers change these records in place, so state lasts as long as the
	 * server.
	 */
	private final JsonObject db;
	/**
	 * Counts are keyed by the decoded path, including /lgt-mobile/ and without the query.
	 */
	private final Map<String, Integer> requests = new HashMap<String, Integer>();
	/**
	 * Shared by every table that gains records, so new ids never repeat across tables. A
	 * successful apply takes two ids, and a failed apply still takes one.
	 */
	private int nextId = 100;

	private JobServer() throws IOException {
		InputStream seed = JobServer.class.getResourceAsStream("seed.json");
		db = new Gson().fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8), JsonObject.class);
		// Port 0 lets the system pick a free port, which url() reads back. Backlog 0 asks for the
		// system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		// db is assigned before start, so no request can run against an unset table root.
		http.start();
	}

	/** Starts a fresh server with the seeded state. */
	public static JobServer start() throws IOException {
		// Each call binds a new port and parses its own copy of the seed, so servers never share
		// state.
		return new JobServer();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		// Delay 0 stops at once, without waiting for exchanges still in progress.
		http.stop(0);
	}

	/** How many times a path (without the query) was asked for. */
	public synchronized int requests(String path) {
		Integer n = requests.get(path);
		return n == null ? 0 : n;
	}

	/** Sets the version that settings/version announces. */
	public synchronized void setVersion(String ver) {
		// This changes the very object that settings/version wraps, so the next reply shows the
		// new value.
		db.getAsJsonObject("version").addProperty("ver", ver);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// Counting happens before the path is resolved, so 404s and file downloads are counted
		// too.
		requests.put(path, requests(path) + 1);
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		byte[] body;
		int status = 200;
		// An answer of "" is not null, so a missing job, company or resume gives an empty 200
		// reply and no file lookup.
		Object answer = path.startsWith(ROOT) ? answer(path.substring(ROOT.length()), q) : null;
		if (answer != null) {
			body = (answer instanceof String ? (String) answer : answer.toString()).getBytes(StandardCharsets.UTF_8);
		} else {
			// The same tail is tried as a classpath resource under files/. Paths outside
			// /lgt-mobile/ get 404 straight away.
			InputStream file = path.startsWith(ROOT) ? JobServer.class.getResourceAsStream("files/" + path.substring(ROOT.length())) : null;
			if (file != null) {
				body = readAll(file);
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		// The whole body is built first, so the length sent is exact. No content type is set.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String path, Map<String, String> q) {
		Matcher m;
		if (path.equals("login")) {
			JsonObject user = find("users", "phone", q.get("phone"));
			// An unknown phone and a wrong password give the same fail reply.
			boolean ok = user != null && user.get("password").getAsString().equals(q.get("password"));
			return userReply(ok ? "success" : "fail", ok ? user : null);
		}
		// Status 2 means the phone is taken and 10 means a new account. Only userid is stored as a
		// number; the other fields are kept as the query text.
		if (path.equals("regist")) {
			if (find("users", "phone", q.get("phone")) != null) {
				return userReply("2", null);
			}
			JsonObject user = new JsonObject();
			user.addProperty("userid", nextId++);
			user.addProperty("phone", q.get("phone"));
			user.addProperty("password", q.get("password"));
			user.addProperty("nickname", q.get("nickname"));
			user.addProperty("utype", q.get("utype"));
			db.getAsJsonArray("users").add(user);
			return userReply("10", user);
		}
		if (path.equals("forgetPw")) {
			JsonObject user = find("users", "phone", q.get("phone"));
			if (user == null) {
				return userReply("2", null);
			}
			// The password is reset by phone alone, with no check of the old one.
			user.addProperty("password", q.get("newpassword"));
			return userReply("10", user);
		}
		if (path.equals("updatePw")) {
			JsonObject user = find("users", "userid", q.get("userid"));
			// Fails for an unknown user, a wrong old password, or a new password that blank()
			// rejects, which includes the text null.
			if (user == null || !user.get("password").getAsString().equals(q.get("password")) || blank(q.get("newpassword"))) {
				return "fail";
			}
			user.addProperty("password", q.get("newpassword"));
			return "success";
		}
		if (path.equals("settings/version")) {
			return wrap("data", db.get("version"));
		}
		// The trailing slash is part of the exact match.
		if (path.equals("settings/saveOpnion/")) {
			return reply(!blank(q.get("info")) && find("users", "userid", q.get("userid")) != null);
		}
		// Lists the company user's jobs that are still online; jobs taken offline are left out.
		if ((m = match("app/cjob/jobList/([-\\w]+)", path)) != null) {
			JsonArray data = new JsonArray();
			for (JsonObject job : onlineJobs(m.group(1))) {
				data.add(pick(job, "opId", "opTp", "wkTp", "salary", "count", "workLocation", "required", "cdate", "skill", "benefits"));
			}
			return wrap("data", data);
		}
		if (path.equals("app/cjob/saveOpportunity")) {
			// Only a user who owns a company record may post. The new job is online, dated today,
			// with distance 0, and userid and optype are stored as numbers.
			if (find("companies", "userid", q.get("userid")) == null) {
				return "fail";
			}
			JsonObject job = new JsonObject();
			job.addProperty("opId", nextId++);
			job.addProperty("userid", Integer.parseInt(q.get("userid")));
			job.addProperty("opTp", Integer.parseInt(q.get("optype")));
			job.addProperty("wkTp", q.get("wkname"));
			job.addProperty("salary", q.get("salary"));
			job.addProperty("count", q.get("count"));
			job.addProperty("workLocation", q.get("location"));
			job.addProperty("required", q.get("required"));
			job.addProperty("cdate", today());
			job.addProperty("skill", q.get("skill"));
			job.addProperty("benefits", q.get("benefits"));
			job.addProperty("distance", 0);
			job.addProperty("online", true);
			db.getAsJsonArray("jobs").add(job);
			return "success";
		}
		// Setting cdate to today moves the job to the front of lists sorted by newestFirst. The
		// path must end in /1.
		if ((m = match("app/pjob/fresh/([-\\w]+)/1", path)) != null) {
			JsonObject job = find("jobs", "opId", m.group(1));
			if (job != null) {
				job.addProperty("cdate", today());
			}
			return reply(job != null);
		}
		// Takes the job offline rather than deleting it. Its detail reply still works, but job
		// lists skip it.
		if (path.equals("app/cjob/xiaJiaOpportunity.do")) {
			JsonObject job = find("jobs", "opId", q.get("op_id"));
			if (job != null) {
				job.addProperty("online", false);
			}
			return reply(job != null);
		}
		if ((m = match("app/cjob/delOpportunity/([-\\w]+)", path)) != null) {
			// Removes the first job with that opId and answers success only if a record was
			// removed.
			return reply(db.getAsJsonArray("jobs").remove(find("jobs", "opId", m.group(1))));
		}
		if (path.equals("app/pjob/jobList")) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject job : where("jobs", null, null)) {
				// Keeps only online jobs. wkname and location are substring tests on wkTp and
				// workLocation, and optype must equal opTp as text. A blank filter accepts every
				// job.
				if (job.get("online").getAsBoolean() && contains(job, "wkTp", q.get("wkname"))
						&& contains(job, "workLocation", q.get("location"))
						&& (blank(q.get("optype")) || str(job, "opTp").equals(q.get("optype")))) {
					found.add(job);
				}
			}
			// Dates are yyyy-MM-dd text, so comparing them as strings orders them by day. The sort
			// is stable, so jobs from the same day keep their table order.
			newestFirst(found, "cdate");
			JsonArray data = new JsonArray();
			// start is a zero-based page index: start 1 with size 10 gives matches 10 to 19. start
			// is echoed back as currentPage.
			for (JsonObject job : page(found, num(q.get("start")), num(q.get("size")))) {
				JsonObject row = new JsonObject();
				row.add("op_id", job.get("opId"));
				row.add("wk_tp", job.get("wkTp"));
				row.add("salary", job.get("salary"));
				row.add("distance", job.get("distance"));
				JsonObject company = find("companies", "userid", str(job, "userid"));
				row.add("taxImg", company.get("taxImg"));
				row.add("company", pick(company, "cmpyNm"));
				data.add(row);
			}
			// The total is the number of matches before paging.
			JsonObject reply = list(found.size(), data);
			reply.addProperty("currentPage", num(q.get("start")));
			return reply;
		}
		if ((m = match("app/pjob/jobDetail/([-\\w]+)", path)) != null) {
			JsonObject job = find("jobs", "opId", m.group(1));
			if (job == null) {
				return "";
			}
			JsonObject company = find("companies", "userid", str(job, "userid"));
			JsonObject reply = pick(job, "wkTp", "cdate", "workLocation", "salary", "count", "required", "benefits");
			reply.add("cmpyId", company.get("cmpyId"));
			reply.add("company", pick(company, "cmpyNm", "ctxType", "phone"));
			return reply;
		}
		if ((m = match("app/cjob/detail/([-\\w]+)", path)) != null) {
			// The path carries a cmpyId. Comments on a company use relate type 10 with that same
			// id.
			JsonObject company = find("companies", "cmpyId", m.group(1));
			if (company == null) {
				return "";
			}
			JsonObject reply = pick(company, "cmpyId", "userid", "cmpyNm", "phone", "address", "cmpyInfo", "taxImg");
			reply.add("commentList", comments(10, m.group(1)));
			return reply;
		}
		// The two numbers are a zero-based page and a page size.
		if ((m = match("app/cjob/famousCompany/(\\d+)/(\\d+)", path)) != null) {
			List<JsonObject> famous = where("companies", "isfamous", "1");
			JsonArray data = new JsonArray();
			for (JsonObject company : page(famous, num(m.group(1)), num(m.group(2)))) {
				data.add(pick(company, "cmpyId", "cmpyNm"));
			}
			return list(famous.size(), data);
		}
		// The type and way segments accept only 10 or 20. Any other value misses this pattern, and
		// the request ends in 404.
		if ((m = match("app/pjob/applyJob/([-\\w]+)/(10|20)/([-\\w]+)/(10|20)", path)) != null) {
			return apply(m.group(1), m.group(2), m.group(3), m.group(4));
		}
		if (path.equals("app/cjob/jobHistory")) {
			return history(q.get("userid"), q.get("type"), num(q.get("start")), num(q.get("size")));
		}
		if ((m = match("app/cjob/updateJobStatus/([-\\w]+)/([-\\w]+)", path)) != null) {
			JsonObject application = find("applications", "applyId", m.group(1));
			// Only the user of the company that employer() resolves may mark the application
			// hired. Setting offer to 1 makes it count in bossOrWorkerList.
			boolean ok = application != null && m.group(2).equals(str(employer(application), "userid"));
			if (ok) {
				application.addProperty("offer", "1");
				application.addProperty("udate", today());
			}
			return reply(ok);
		}
		if ((m = match("app/cjob/myBossOrWorkerList/([-\\w]+)/(\\d+)/(\\d+)", path)) != null) {
			return bossOrWorkerList(m.group(1), num(m.group(2)), num(m.group(3)));
		}
		if (path.equals("app/pjob/replyComment")) {
			// One comment per user and target: a repeat with the same relate_type and relate_id
			// fails.
			for (JsonObject comment : where("comments", "userid", q.get("userid"))) {
				if (str(comment, "relateType").equals(q.get("relate_type")) && str(comment, "relateId").equals(q.get("relate_id"))) {
					return "fail";
				}
			}
			JsonObject comment = new JsonObject();
			// num() turns a missing or non-numeric value into 0.
			comment.addProperty("userid", num(q.get("userid")));
			comment.addProperty("relateType", num(q.get("relate_type")));
			comment.addProperty("relateId", num(q.get("relate_id")));
			comment.addProperty("info", q.get("info"));
			comment.addProperty("score", num(q.get("score")));
			comment.addProperty("date", today());
			db.getAsJsonArray("comments").add(comment);
			return "success";
		}
		if (path.equals("app/cjob/personList")) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject resume : where("resumes", null, null)) {
				String kind = q.get("wkname");
				// A resume matches when any of its three trade names contains wkname and its
				// address contains location. Blank filters match all, and the list is not sorted.
				if ((contains(resume, "firstWkNm", kind) || contains(resume, "secondWkNm", kind) || contains(resume, "thirdWkNm", kind))
						&& contains(resume, "address", q.get("location"))) {
					found.add(resume);
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject resume : page(found, num(q.get("start")), num(q.get("size")))) {
				JsonObject row = pick(resume, "userid", "name", "image", "level", "phone", "salary", "distance");
				row.add("rsm_base_id", resume.get("rsmBaseId"));
				data.add(row);
			}
			return list(found.size(), data);
		}
		if ((m = match("app/cjob/personDetail/([-\\w]+)/([-\\w]+)", path)) != null) {
			JsonObject resume = find("resumes", "rsmBaseId", m.group(1));
			if (resume == null) {
				return "";
			}
			JsonObject reply = new JsonObject();
			reply.add("baseinfo", resume);
			JsonArray experiences = new JsonArray();
			for (JsonObject experience : where("experiences", "rsmBaseId", m.group(1))) {
				experiences.add(experience);
			}
			reply.add("experienceList", experiences);
			// Comments on a worker use relate type 20 with the resume's userid, not its rsmBaseId.
			reply.add("commentList", comments(20, str(resume, "userid")));
			return reply;
		}
		if ((m = match("app/cjob/myOrderList/([-\\w]+)/(\\d+)/(\\d+)", path)) != null) {
			// Orders for the path's userid, newest updtDt first, paged from zero.
			List<JsonObject> orders = where("orders", "userid", m.group(1));
			newestFirst(orders, "updtDt");
			JsonArray data = new JsonArray();
			for (JsonObject order : page(orders, num(m.group(2)), num(m.group(3)))) {
				JsonObject row = new JsonObject();
				row.add("op_id", order.get("opId"));
				row.add("wk_tp", order.get("wkTp"));
				row.add("count", order.get("count"));
				row.add("required", order.get("required"));
				row.add("work_location", order.get("workLocation"));
				row.add("contact", order.get("contact"));
				row.add("phone", order.get("phone"));
				row.add("updt_dt", order.get("updtDt"));
				data.add(row);
			}
			return list(orders.size(), data);
		}
		if (path.equals("app/cjob/saveOrder")) {
			// Any existing user may post an order. Its number comes from nextId like every other
			// new record.
			if (find("users", "userid", q.get("userid")) == null) {
				return "fail";
			}
			JsonObject order = new JsonObject();
			order.addProperty("opId", nextId++);
			order.addProperty("userid", num(q.get("userid")));
			order.addProperty("wkTp", q.get("wkname"));
			order.addProperty("count", q.get("count"));
			order.addProperty("required", q.get("required"));
			order.addProperty("workLocation", q.get("location"));
			order.addProperty("contact", q.get("contact"));
			order.addProperty("phone", q.get("phone"));
			order.addProperty("updtDt", today());
			db.getAsJsonArray("orders").add(order);
			return "success";
		}
		if ((m = match("app/message/list/([-\\w]+)/(\\d+)/(\\d+)", path)) != null) {
			List<JsonObject> messages = where("messages", "userid", m.group(1));
			// Messages are appended as they are created, so reversing puts the newest first. Here
			// the page number starts at 1: page 1 with size 10 gives the first ten, and page 0 is
			// treated as 1.
			Collections.reverse(messages);
			JsonArray data = new JsonArray();
			for (JsonObject message : page(messages, Math.max(1, num(m.group(2))) - 1, num(m.group(3)))) {
				data.add(pick(message, "msgId", "msgTitle", "msgType", "msgStatus", "cdate", "msgNote", "phone", "address"));
			}
			return list(messages.size(), data);
		}
		if ((m = match("app/message/readed/([-\\w]+)", path)) != null) {
			for (JsonObject message : where("messages", "userid", m.group(1))) {
				// Status 20 marks a message read; apply() creates messages with status 10.
				message.addProperty("msgStatus", 20);
			}
			return "success";
		}
		if ((m = match("app/message/del/([-\\w]+)/([-\\w]+)", path)) != null) {
			boolean deleted = false;
			// The loop runs over the list that where() builds, so removing records from the table
			// does not disturb it. Id 0 removes all of the user's messages and answers success
			// even when there were none.
			for (JsonObject message : where("messages", "userid", m.group(1))) {
				if ("0".equals(m.group(2)) || str(message, "msgId").equals(m.group(2))) {
					deleted |= db.getAsJsonArray("messages").remove(message);
				}
			}
			return reply(deleted || "0".equals(m.group(2)));
		}
		if ((m = match("app/message/detail/([-\\w]+)", path)) != null) {
			JsonObject message = find("messages", "msgId", m.group(1));
			if (message != null) {
				// Marks the message read and answers only success or fail, never the message
				// itself.
				message.addProperty("msgStatus", 20);
			}
			return reply(message != null);
		}
		// null tells handle() to try a file instead.
		return null;
	}

	/** A worker applies for a job (type 10) or a company invites a worker (type 20). */
	private String apply(String userId, String type, String targetId, String way) {
		// For type 10, userId is the worker and targetId a job opId. For type 20, userId is the
		// company's user and targetId a resume's rsmBaseId.
		JsonObject user = find("users", "userid", userId);
		JsonObject application = new JsonObject();
		application.addProperty("applyId", nextId++);
		application.addProperty("userid", num(userId));
		application.addProperty("type", num(type));
		application.addProperty("targetId", num(targetId));
		application.addProperty("way", num(way));
		application.addProperty("udate", today());
		application.addProperty("offer", "0");
		JsonObject company = employer(application);
		JsonObject resume = "10".equals(type) ? find("resumes", "userid", userId) : find("resumes", "rsmBaseId", targetId);
		// A worker may apply without a resume, but an invitation needs the invited resume. The
		// record is built before this check, so a failure has already used an id.
		if (user == null || company == null || ("20".equals(type) && resume == null)) {
			return "fail";
		}
		db.getAsJsonArray("applications").add(application);
		// The notice goes to the other side: the company's user for an application, the resume's
		// user for an invitation.
		JsonObject message = new JsonObject();
		message.addProperty("msgId", nextId++);
		message.addProperty("msgType", 20);
		message.addProperty("msgStatus", 10);
		message.addProperty("cdate", today());
		if ("10".equals(type)) {
			// employer() found a company through this job, so the job exists here.
			JsonObject job = find("jobs", "opId", targetId);
			message.add("userid", company.get("userid"));
			message.addProperty("msgTitle", str(user, "nickname") + "申请了您的职位" + str(job, "wkTp"));
			message.addProperty("msgNote", str(user, "nickname") + "申请了您发布的" + str(job, "wkTp") + "职位，请尽快联系。");
			message.add("phone", user.get("phone"));
			message.addProperty("address", resume == null ? "" : str(resume, "address"));
		} else {
			message.add("userid", resume.get("userid"));
			message.addProperty("msgTitle", str(company, "cmpyNm") + "邀请您应聘");
			message.addProperty("msgNote", str(company, "cmpyNm") + "邀请您应聘，请尽快联系。");
			message.add("phone", company.get("phone"));
			message.add("address", company.get("address"));
		}
		db.getAsJsonArray("messages").add(message);
		return "success";
	}

	/** The company of an application: the job's company, or the inviting company. */
	private JsonObject employer(JsonObject application) {
		// For type 10 the company owns the target job, or the result is null if the job is gone.
		// Otherwise the applicant is the company.
		if ("10".equals(str(application, "type"))) {
			JsonObject job = find("jobs", "opId", str(application, "targetId"));
			return job == null ? null : find("companies", "userid", str(job, "userid"));
		}
		return find("companies", "userid", str(application, "userid"));
	}

	/** The worker's resume of an application: the applicant's, or the invited one. */
	private JsonObject worker(JsonObject application) {
		// Gives null when no matching resume exists, for instance when a worker applied without
		// one.
		return "10".equals(str(application, "type")) ? find("resumes", "userid", str(application, "userid"))
				: find("resumes", "rsmBaseId", str(application, "targetId"));
	}

	/** The company's jobs that are online. */
	private List<JsonObject> onlineJobs(String userId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject job : where("jobs", "userid", userId)) {
			if (job.get("online").getAsBoolean()) {
				found.add(job);
			}
		}
		return found;
	}

	/** type 1: what the user sent; type 2: what the user received. */
	private JsonObject history(String userId, String type, int start, int size) {
		JsonObject user = find("users", "userid", userId);
		// A user whose utype is 20 is treated as a company; an unknown user is treated as a
		// worker.
		boolean company = user != null && "20".equals(str(user, "utype"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject application : where("applications", null, null)) {
			boolean sent = str(application, "userid").equals(userId);
			JsonObject other = company ? employer(application) : worker(application);
			boolean received = !sent && other != null && str(other, "userid").equals(userId);
			// Type 1 keeps applications userId sent. Any other type keeps those where the opposite
			// side, the company or the resume owner, is userId.
			if ("1".equals(type) ? sent : received) {
				found.add(application);
			}
		}
		newestFirst(found, "udate");
		JsonArray data = new JsonArray();
		for (JsonObject application : page(found, start, size)) {
			JsonObject cmpy = employer(application);
			JsonObject resume = worker(application);
			JsonObject row = new JsonObject();
			row.add("apply_id", application.get("applyId"));
			row.add("udate", application.get("udate"));
			row.add("status", application.get("way"));
			row.add("offer", application.get("offer"));
			if ("10".equals(str(application, "type"))) {
				row.add("op_id", application.get("targetId"));
			} else if (cmpy != null) {
				List<JsonObject> jobs = onlineJobs(str(cmpy, "userid"));
				newestFirst(jobs, "cdate");
				// An invitation names no job, so the company's newest online job fills op_id, or
				// the empty text if it has none.
				row.addProperty("op_id", jobs.isEmpty() ? "" : str(jobs.get(0), "opId"));
			}
			if (cmpy != null) {
				row.add("cmpy_nm", cmpy.get("cmpyNm"));
				row.add("cmpy_id", cmpy.get("cmpyId"));
			}
			if (resume != null) {
				row.add("puserid", resume.get("userid"));
				row.add("name", resume.get("name"));
				row.add("first_wk_nm", resume.get("firstWkNm"));
				row.add("second_wk_nm", resume.get("secondWkNm"));
				row.add("third_wk_nm", resume.get("thirdWkNm"));
			}
			data.add(row);
		}
		return list(found.size(), data);
	}

	/** A worker's companies that hired it, or a company's hired workers; flag "yes" once rated. */
	private JsonObject bossOrWorkerList(String userId, int page, int size) {
		JsonObject user = find("users", "userid", userId);
		boolean company = user != null && "20".equals(str(user, "utype"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<String> seen = new ArrayList<String>();
		for (JsonObject application : where("applications", "offer", "1")) {
			JsonObject cmpy = employer(application);
			JsonObject resume = worker(application);
			// Only hired applications are kept, and only where userId is the company (for a
			// company user) or the resume owner (for a worker).
			if (cmpy == null || resume == null || !userId.equals(str(company ? cmpy : resume, "userid"))) {
				continue;
			}
			JsonObject row = new JsonObject();
			if (company) {
				row.add("rid", resume.get("userid"));
				row.add("rname", resume.get("name"));
				row.add("userid", resume.get("userid"));
				row.add("image", resume.get("image"));
			} else {
				row.add("rid", cmpy.get("cmpyId"));
				row.add("rname", cmpy.get("cmpyNm"));
				row.add("userid", cmpy.get("userid"));
				row.add("image", cmpy.get("taxImg"));
			}
			// Duplicate rids are dropped, keeping the first in table order together with its
			// udate.
			if (seen.contains(str(row, "rid"))) {
				continue;
			}
			seen.add(str(row, "rid"));
			row.add("udate", application.get("udate"));
			boolean rated = false;
			for (JsonObject comment : where("comments", "userid", userId)) {
				// Rated means userId left a comment of relate type 20 on this worker's userid, or
				// 10 on this company's cmpyId, which is how comments() looks them up.
				rated |= str(comment, "relateType").equals(company ? "20" : "10") && str(comment, "relateId").equals(str(row, "rid"));
			}
			row.addProperty("flag", rated ? "yes" : "no");
			rows.add(row);
		}
		JsonArray data = new JsonArray();
		for (JsonObject row : page(rows, page, size)) {
			data.add(row);
		}
		return list(rows.size(), data);
	}

	/** Comments on a company (relate type 10) or a worker (20), with a level of 1 to 5 from the score. */
	private JsonArray comments(int relateType, String relateId) {
		JsonArray list = new JsonArray();
		// where() compares text, so relateId matches whether the seed stores it as a number or a
		// string.
		for (JsonObject comment : where("comments", "relateId", relateId)) {
			if (comment.get("relateType").getAsInt() == relateType) {
				JsonObject row = pick(comment, "date", "info");
				// The score is divided by 3 and clamped: 10 gives 3, 2 gives 0 and so 1, and 17
				// gives 5.
				row.addProperty("level", String.valueOf(Math.min(5, Math.max(1, comment.get("score").getAsInt() / 3))));
				list.add(row);
			}
		}
		return list;
	}

	private JsonObject userReply(String status, JsonObject user) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		if (user != null) {
			// The password is never copied into the reply.
			reply.add("user", pick(user, "userid", "nickname", "phone", "utype"));
		}
		return reply;
	}

	private static String reply(boolean ok) {
		return ok ? "success" : "fail";
	}

	private static JsonObject wrap(String name, JsonElement value) {
		JsonObject reply = new JsonObject();
		reply.add(name, value);
		return reply;
	}

	private static JsonObject list(int total, JsonArray data) {
		JsonObject reply = wrap("data", data);
		reply.addProperty("totleCount", total);
		return reply;
	}

	private JsonObject find(String table, String field, String value) {
		List<JsonObject> found = where(table, field, value);
		// Gives the first match in table order, or null when there is none.
		return found.isEmpty() ? null : found.get(0);
	}

	/** The records of a table whose field has the value; all of them when field is null. */
	private List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(table)) {
			// A null value never matches, because str() always gives a string, so a missing query
			// parameter finds nothing. A record lacking the field matches only an empty value.
			if (field == null || str(e.getAsJsonObject(), field).equals(value)) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		// page is zero-based. A page past the end gives an empty list, and the result is a view of
		// all.
		int from = Math.min(all.size(), page * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static void newestFirst(List<JsonObject> list, final String dateField) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				// Comparing b to a gives descending order.
				return str(b, dateField).compareTo(str(a, dateField));
			}
		});
	}

	private static JsonObject pick(JsonObject from, String... fields) {
		JsonObject to = new JsonObject();
		for (String field : fields) {
			// Missing fields are left out rather than written as null.
			if (from.has(field)) {
				to.add(field, from.get(field));
			}
		}
		return to;
	}

	private static boolean contains(JsonObject record, String field, String part) {
		// A blank filter matches every record.
		return blank(part) || str(record, field).contains(part);
	}

	private static String str(JsonObject record, String field) {
		JsonElement value = record == null ? null : record.get(field);
		// Missing and JSON null fields read as empty text, and numbers read as their digits, so
		// 100 reads as 100.
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static boolean blank(String s) {
		// The literal text null also counts as blank.
		return s == null || s.trim().isEmpty() || "null".equals(s);
	}

	private static int num(String s) {
		try {
			// Null or non-numeric text gives 0, which as a zero-based page means the first page.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String today() {
		// The date is in the default time zone, and each call makes a new formatter.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static Matcher match(String regex, String path) {
		// matches() must cover the whole path, so extra segments miss the pattern.
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			// Pairs without = or with an empty name are dropped, and a repeated name keeps its
			// last value. Only values are decoded, with + becoming a space.
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// Closes the stream once everything has been read.
		in.close();
		return out.toByteArray();
	}
}
