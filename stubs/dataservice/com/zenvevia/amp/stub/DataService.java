package com.zenvevia.amp.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the AMP data service and the other hosts the app calls (data./ff./scoring./rss.&lt;base_host_name&gt;,
 * sync.content.example, beacon-logging.example, ...), which cannot be reached from here. Plain Java on
 * com.sun.net.httpserver; it is not part of the app. It answers from a data folder and nothing else:
 * <ul>
 * <li>{@code GET .../eventservice.svc/maxrevisions/app/<id>}: [{"Key": name, "Value": rev}] with, for every
 * {@code <name>.json} of the folder, the highest Revision (or RevisionNumber) of its records, and for the folder
 * {@code contentsync/} the key {@code noneventitems} with the latest last_mod in epoch seconds.</li>
 * <li>{@code GET .../app/<id>/<name>/.../since/<rev>[/<page>/<count>][?startDate=M/d/yyyy&numDays=n]}:
 * {"AddedOrUpdated": [...], "Deleted": [ids]} with the records of {@code <name>.json} (Gson TOs, UPPER_CAMEL_CASE)
 * whose revision is above rev; a record with "Deleted": true is listed by Id in Deleted. With a date range, events
 * (events.json, StartTimeWithOffset/EndTimeWithOffset "/Date(ms)/") are those overlapping it, and the records of the
 * other event* files those whose ItemId (else ChildId, else Id) is the item of such an event. Under Beacon.svc, the
 * records of {@code beaconnotifications.json} alone, as a bare array.</li>
 * <li>{@code GET /app/<id>/contentsync[?lastmodified=...]}: {"hasMore": b, "results": [{"group", "last_mod",
 * "recordid", "content"}]} with the records of {@code contentsync/<group>.json} whose last_mod (ISO-8601) is after
 * lastmodified, oldest first, PAGE_SIZE at a time; content is the record without last_mod, or "Deleted".</li>
 * <li>anything submitted (every POST/PUT/DELETE and the GETs under a "/submit" path) is appended as one JSON line to
 * {@code <submitted>/<host>/<first path segment>.jsonl}; the answer is the file {@code files/<host>/<path>} where the
 * folder holds one (a token, a search, a sign-in answer), else {"Success": true, "Id": line number}, or the line number
 * alone for a survey session start ({@code .../start}).</li>
 * <li>any other GET or HEAD: the file {@code files/<host>/<path>} of the folder ({@code index} for a folder), else 404.</li>
 * </ul>
 * Start: {@code java com.zenvevia.amp.stub.DataService <data folder> <work folder> <hosts file> 80 443} (on
 * 127.0.0.1), or {@link #start} in the app's JVM; the names of {@code stubs/dataservice/hosts} resolve to 127.0.0.1 in the
 * app's JVM through -Djdk.net.hosts.file, and {@link #makeKeyStores} makes the HTTPS certificate with keytool.
 */
public class DataService
{
	public static final String PASSWORD = "changeit";
	public static final int PAGE_SIZE = 500;

	private final File data;
	private final File submitted;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** Every request served, as "METHOD host path?query", for whoever watches the app's calls. */
	public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());
	private final Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();

	public DataService(File data, File submitted)
	{
		this.data = data;
		this.submitted = submitted;
	}

	/** Arguments: data folder, work folder (submitted/ and keys/ go there), hosts file, http port, https port. */
	public static void main(String[] args) throws Exception
	{
		File work = new File(args[1]);
		DataService service = new DataService(new File(args[0]), new File(work, "submitted"));
		service.start(InetAddress.getLoopbackAddress(), Integer.parseInt(args[3]), Integer.parseInt(args[4]),
				makeKeyStores(new File(work, "keys"), new File(args[2])));
		System.out.println("Data service on 127.0.0.1:" + args[3] + "/" + args[4] + " serving " + args[0]);
	}

	/** Listens on httpPort and, when sslContext is given, httpsPort (0 skips either). */
	public void start(InetAddress address, int httpPort, int httpsPort, SSLContext sslContext) throws IOException
	{
		if (httpPort > 0)
		{
			servers.add(HttpServer.create(new InetSocketAddress(address, httpPort), 50));
		}
		if (httpsPort > 0 && sslContext != null)
		{
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
			servers.add(https);
		}
		for (HttpServer server : servers)
		{
			server.createContext("/", this::handle);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
		}
	}

	public int getPort(int index)
	{
		return servers.get(index).getAddress().getPort();
	}

	public void stop()
	{
		for (HttpServer server : servers)
		{
			server.stop(0);
		}
		servers.clear();
	}

	/**
	 * Makes, with keytool, dir/server.p12 (a key for every name of the hosts file) and dir/truststore.p12 (its
	 * certificate, for -Djavax.net.ssl.trustStore), unless they exist, and returns the server's SSLContext.
	 */
	public static SSLContext makeKeyStores(File dir, File hostsFile) throws Exception
	{
		File server = new File(dir, "server.p12");
		File trust = new File(dir, "truststore.p12");
		if (!server.isFile() || !trust.isFile() || server.lastModified() < hostsFile.lastModified())
		{
			dir.mkdirs();
			server.delete();
			trust.delete();
			Set<String> names = new LinkedHashSet<String>();
			for (String line : Files.readAllLines(hostsFile.toPath()))
			{
				String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
				for (int i = 1; i < parts.length; i++)
				{
					names.add("dns:" + parts[i]);
				}
			}
			File cer = new File(dir, "server.cer");
			keytool("-genkeypair", "-alias", "dataservice", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=AMP stand-in data service", "-ext", "SAN=" + String.join(",", names),
					"-keystore", server.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
			keytool("-exportcert", "-alias", "dataservice", "-keystore", server.getPath(), "-storepass", PASSWORD,
					"-file", cer.getPath());
			keytool("-importcert", "-noprompt", "-alias", "dataservice", "-file", cer.getPath(),
					"-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(server))
		{
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void keytool(String... args) throws Exception
	{
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		java.util.Collections.addAll(command, args);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0)
		{
			throw new IOException("keytool failed: " + output);
		}
	}

	private static final Pattern MAX_REVISIONS = Pattern.compile(".*/maxrevisions/app/[^/]+/?");
	private static final Pattern CONTENT_SYNC = Pattern.compile(".*/app/[^/]+/contentsync/?");
	private static final Pattern SINCE = Pattern.compile(".*/app/[^/]+/([^/]+)/(?:.*/)?since/(\\d+)(?:/(\\d+)/(\\d+))?/?");

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
			String path = exchange.getRequestURI().getPath();
			String lower = path.toLowerCase();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String method = exchange.getRequestMethod();
			requests.add(method + " " + host + exchange.getRequestURI());
			Matcher since = SINCE.matcher(lower);
			if (!method.equals("GET") && !method.equals("HEAD") || lower.contains("/submit"))
			{
				submit(exchange, host, path, lower);
			}
			else if (MAX_REVISIONS.matcher(lower).matches())
			{
				send(exchange, 200, gson.toJson(maxRevisions()), "application/json");
			}
			else if (CONTENT_SYNC.matcher(lower).matches())
			{
				send(exchange, 200, gson.toJson(contentSync(query.get("lastmodified"))), "application/json");
			}
			else if (since.matches() && lower.contains("/beacon.svc/"))
			{
				// Beacon.svc answers the notifications of beaconnotifications.json as a bare array
				send(exchange, 200, gson.toJson(since("beaconnotifications", Integer.parseInt(since.group(2)), null, null, null, null)
						.get("AddedOrUpdated")), "application/json");
			}
			else if (since.matches())
			{
				send(exchange, 200, gson.toJson(since(since.group(1), Integer.parseInt(since.group(2)), since.group(3),
						since.group(4), query.get("startdate"), query.get("numdays"))), "application/json");
			}
			else if (file(host, path) != null)
			{
				sendFile(exchange, file(host, path));
			}
			else
			{
				send(exchange, 404, "", "text/plain");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e), "text/plain");
		}
	}

	private synchronized void submit(HttpExchange exchange, String host, String path, String lower) throws IOException
	{
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String[] segments = lower.replaceAll("^/+", "").split("/");
		File file = new File(submitted, host + "/" + (segments[0].isEmpty() ? "root" : segments[0]) + ".jsonl");
		file.getParentFile().mkdirs();
		JsonObject line = new JsonObject();
		line.addProperty("time", Instant.now().toString());
		line.addProperty("method", exchange.getRequestMethod());
		line.addProperty("path", path);
		line.addProperty("query", exchange.getRequestURI().getRawQuery());
		line.addProperty("body", body);
		Files.write(file.toPath(), (gson.toJson(line) + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		int id = Files.readAllLines(file.toPath()).size();
		if (file(host, path) != null)
		{
			sendFile(exchange, file(host, path));
		}
		else if (lower.endsWith("/start"))
		{
			send(exchange, 200, Integer.toString(id), "text/plain");
		}
		else
		{
			send(exchange, 200, "{\"Success\":true,\"Id\":" + id + "}", "application/json");
		}
	}

	/** The file files/<host>/<path> of the data folder (index for a folder), or null. */
	private File file(String host, String path) throws IOException
	{
		File file = new File(data, "files/" + host + path);
		if (file.isDirectory())
		{
			file = new File(file, "index");
		}
		return file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath()) ? file : null;
	}

	private static void sendFile(HttpExchange exchange, File file) throws IOException
	{
		String type = Files.probeContentType(file.toPath());
		send(exchange, 200, Files.readAllBytes(file.toPath()), type != null ? type : "application/octet-stream");
	}

	private List<Map<String, Object>> maxRevisions() throws IOException
	{
		List<Map<String, Object>> revisions = new ArrayList<Map<String, Object>>();
		File[] files = data.listFiles((dir, name) -> name.endsWith(".json"));
		if (files != null)
		{
			java.util.Arrays.sort(files);
			for (File file : files)
			{
				int max = 0;
				for (JsonElement record : records(file))
				{
					max = Math.max(max, revision(record.getAsJsonObject()));
				}
				revisions.add(entry(file.getName().replaceAll("\\.json$", ""), max));
			}
		}
		List<JsonObject> sync = syncRecords(null);
		if (!sync.isEmpty())
		{
			String last = sync.get(sync.size() - 1).get("last_mod").getAsString();
			revisions.add(entry("noneventitems", (int) Instant.parse(last).getEpochSecond()));
		}
		return revisions;
	}

	private static Map<String, Object> entry(String key, int value)
	{
		Map<String, Object> entry = new java.util.LinkedHashMap<String, Object>();
		entry.put("Key", key);
		entry.put("Value", value);
		return entry;
	}

	private Map<String, Object> since(String name, int since, String page, String count, String startDate, String numDays) throws Exception
	{
		Set<Integer> eventItems = null;
		long from = 0, to = 0;
		if (startDate != null && numDays != null)
		{
			SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			from = format.parse(startDate).getTime();
			to = from + Long.parseLong(numDays) * 24L * 60 * 60 * 1000;
			if (!name.equals("events"))
			{
				eventItems = new HashSet<Integer>();
				for (JsonElement event : records(new File(data, "events.json")))
				{
					if (overlaps(event.getAsJsonObject(), from, to))
					{
						eventItems.add(get(event.getAsJsonObject(), "ItemId").getAsInt());
					}
				}
			}
		}
		List<JsonObject> added = new ArrayList<JsonObject>();
		List<Integer> deleted = new ArrayList<Integer>();
		for (JsonElement element : records(new File(data, name + ".json")))
		{
			JsonObject record = element.getAsJsonObject();
			if (revision(record) <= since
					|| (to > 0 && name.equals("events") && !overlaps(record, from, to))
					|| (eventItems != null && !eventItems.contains(itemOf(record))))
			{
				continue;
			}
			JsonElement gone = get(record, "Deleted");
			if (gone != null && gone.getAsBoolean())
			{
				deleted.add(get(record, "Id").getAsInt());
			}
			else
			{
				added.add(record);
			}
		}
		if (page != null)
		{
			int size = Integer.parseInt(count);
			int start = Math.min(added.size(), Integer.parseInt(page) * size);
			added = added.subList(start, Math.min(added.size(), start + size));
		}
		Map<String, Object> response = new java.util.LinkedHashMap<String, Object>();
		response.put("AddedOrUpdated", added);
		response.put("Deleted", deleted);
		return response;
	}

	private Map<String, Object> contentSync(String lastModified)
	{
		List<JsonObject> records = syncRecords(lastModified);
		int end = Math.min(records.size(), PAGE_SIZE);
		while (end > 0 && end < records.size()
				&& records.get(end).get("last_mod").getAsString().equals(records.get(end - 1).get("last_mod").getAsString()))
		{
			end++;
		}
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		for (JsonObject record : records.subList(0, end))
		{
			JsonObject content = record.deepCopy();
			String group = content.remove("group").getAsString();
			String lastMod = content.remove("last_mod").getAsString();
			JsonElement gone = content.remove("Deleted");
			JsonElement id = get(content, "Id");
			Map<String, Object> row = new java.util.LinkedHashMap<String, Object>();
			row.put("group", group);
			row.put("last_mod", lastMod);
			row.put("recordid", id == null ? "" : id.getAsString());
			row.put("content", gone != null && gone.getAsBoolean() ? "Deleted" : gson.toJson(content));
			results.add(row);
		}
		Map<String, Object> response = new java.util.LinkedHashMap<String, Object>();
		response.put("hasMore", end < records.size());
		response.put("results", results);
		return response;
	}

	/** The records of contentsync/*.json modified after lastModified, oldest first, each with its "group". */
	private List<JsonObject> syncRecords(String lastModified)
	{
		List<JsonObject> records = new ArrayList<JsonObject>();
		File[] files = new File(data, "contentsync").listFiles((dir, name) -> name.endsWith(".json"));
		if (files != null)
		{
			java.util.Arrays.sort(files);
			for (File file : files)
			{
				for (JsonElement element : records(file))
				{
					JsonObject record = element.getAsJsonObject().deepCopy();
					if (lastModified == null || Instant.parse(record.get("last_mod").getAsString()).isAfter(Instant.parse(lastModified)))
					{
						record.addProperty("group", file.getName().replaceAll("\\.json$", ""));
						records.add(record);
					}
				}
			}
		}
		records.sort((a, b) -> Instant.parse(a.get("last_mod").getAsString()).compareTo(Instant.parse(b.get("last_mod").getAsString())));
		return records;
	}

	private static JsonArray records(File file)
	{
		if (!file.isFile())
		{
			return new JsonArray();
		}
		try
		{
			return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The member of that name, any case. */
	private static JsonElement get(JsonObject record, String name)
	{
		for (Map.Entry<String, JsonElement> member : record.entrySet())
		{
			if (member.getKey().equalsIgnoreCase(name))
			{
				return member.getValue();
			}
		}
		return null;
	}

	private static int revision(JsonObject record)
	{
		JsonElement revision = get(record, "Revision");
		if (revision == null)
		{
			revision = get(record, "RevisionNumber");
		}
		return revision == null ? 0 : revision.getAsInt();
	}

	private static int itemOf(JsonObject record)
	{
		for (String name : new String[] { "ItemId", "ChildId", "Id" })
		{
			if (get(record, name) != null)
			{
				return get(record, name).getAsInt();
			}
		}
		return -1;
	}

	private static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

	private static boolean overlaps(JsonObject event, long from, long to)
	{
		return time(event, "StartTimeWithOffset") < to && time(event, "EndTimeWithOffset") >= from;
	}

	private static long time(JsonObject event, String name)
	{
		Matcher matcher = DATE.matcher(get(get(event, name).getAsJsonObject(), "DateTime").getAsString());
		return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					query.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String body, String type) throws IOException
	{
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8), type);
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException
	{
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 || head ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(head ? new byte[0] : body);
		}
	}
}
