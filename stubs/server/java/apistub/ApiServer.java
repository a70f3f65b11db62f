/*
 * The API stand-in: a small working replacement for the association's API server, for local runs
 * and tests (README.md names it and how to start it). It loads a fresh copy of the seed file
 * (stubs/seed.json, or the system property pgbn.seed) at start, keeps it in memory and computes
 * every answer from it; writes change it, so later reads show them. Uploaded files are kept in a
 * temporary directory and served back at GET /uploads/<name>.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Okio;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {

    private static final DateTimeFormatter WAKTU = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> FILE_KEYS = Set.of("dokumentasi", "bukti", "bukti_bayar", "apk_url");
    private static final String[] ANGGOTA_KEYS =
            {"id_anggota", "nama", "nama_perusahaan", "no_telp", "alamat", "legalitas", "jabatan"};
    private static final int PUBLIC = 0, SESSION = 1, MEMBER = 2;

    private interface Handler { Reply handle(Req r) throws IOException; }
    private record Route(String method, Pattern path, int access, Handler handler) {}
    private record Reply(int code, JsonObject body) {}
    private record Req(Matcher path, Map<String, String> form, Map<String, String> files, JsonObject session) {
        int id() { return Integer.parseInt(path.group(1)); }
        String f(String key) { String v = form.get(key); return v == null ? null : v.trim(); }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final Path uploads;
    private final JsonObject db;
    private int uploadCount;
    private final AtomicBoolean stopped = new AtomicBoolean();

    private ApiServer(int port) throws IOException {
        db = JsonParser.parseString(Files.readString(Path.of(System.getProperty("pgbn.seed", "stubs/seed.json"))))
                .getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        uploads = Files.createTempDirectory("pgbn-uploads");
        JsonElement berkas = db.remove("berkas"); // seeded files: name -> base64 content
        if (berkas != null) {
            for (Map.Entry<String, JsonElement> e : berkas.getAsJsonObject().entrySet()) {
                Files.write(uploads.resolve(e.getKey()), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }
        resolveFiles(db);
        for (Map.Entry<String, JsonElement> t : db.entrySet()) { // a table's first key is its id
            if (!t.getValue().isJsonArray() || t.getValue().getAsJsonArray().isEmpty()) continue;
            String idKey = t.getValue().getAsJsonArray().get(0).getAsJsonObject().keySet().iterator().next();
            lastIds.put(t.getKey(), rows(t.getKey()).mapToInt(o -> id(o, idKey)).max().orElse(0));
        }
        defineRoutes();
        http.createContext("/", this::handle);
    }

    /** Loads a fresh copy of the seed data and serves it on 127.0.0.1 (port 0 = any free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:8000/ (Retrofit's base URL). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (stopped.getAndSet(true)) return;
        http.stop(0);
        try (Stream<Path> files = Files.list(uploads)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.deleteIfExists(p);
            Files.deleteIfExists(uploads);
        } catch (IOException ignored) {
            // a left-over temp directory is harmless
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(Integer.getInteger("pgbn.port", 8000));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        JsonObject anggota = server.db.getAsJsonArray("anggota").get(0).getAsJsonObject();
        JsonObject admin = server.db.getAsJsonArray("users").get(0).getAsJsonObject();
        System.out.println("API stand-in PGBN: " + server.url());
        System.out.println("Login anggota: token " + str(anggota, "token") + " (" + str(anggota, "nama") + ")");
        System.out.println("Login admin: username " + str(admin, "username") + ", password " + str(admin, "password"));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routes

    private void defineRoutes() {
        route("POST", "api/mobile/login", PUBLIC, this::loginAnggota);
        route("POST", "api/mobile/admin/login", PUBLIC, this::loginAdmin);
        route("GET", "api/update", PUBLIC, r -> ok(null, db.getAsJsonObject("versi_aplikasi").deepCopy()));
        route("GET", "api/mobile/dashboard", SESSION, this::dashboard);
        route("GET", "api/mobile/broadcast", MEMBER, this::broadcast);
        route("GET", "api/mobile/broadcast/unread", MEMBER, r -> ok(null, obj("unread",
                (int) rows("broadcast_penerima").filter(p -> mine(r, p) && blank(str(p, "read_at"))).count())));
        route("POST", "api/mobile/broadcast/(\\d{1,9})/read", MEMBER, this::broadcastRead);
        route("POST", "api/mobile/device/register", SESSION, this::registerDevice);

        String admin = "api/mobile/admin/";
        route("GET", admin + "dashboard", SESSION, this::dashboardAdmin);
        route("GET", admin + "anggota", SESSION, r -> ok(null, toArray(rows("anggota").map(a -> {
            JsonObject o = pick(a, ANGGOTA_KEYS);
            o.add("token", a.get("token"));
            return o;
        }))));
        route("GET", admin + "arisan", SESSION, this::arisanAdmin);
        route("GET", admin + "undian", SESSION, r -> ok(null, undian()));
        route("POST", admin + "undian", SESSION, this::simpanPemenang);
        route("GET", admin + "agenda", SESSION, r -> ok(null, toArray(newest(rows("agenda"), "id_agenda"))));
        route("GET", admin + "agenda/(\\d{1,9})", SESSION, r -> {
            JsonObject a = find("agenda", "id_agenda", r.id());
            return a == null ? fail("Agenda tidak ditemukan") : ok(null, a.deepCopy());
        });
        route("POST", admin + "agenda", SESSION, r -> simpanAgenda(r, null));
        route("POST", admin + "agenda/(\\d{1,9})", SESSION, r -> {
            JsonObject a = find("agenda", "id_agenda", r.id());
            return a == null ? fail("Agenda tidak ditemukan") : simpanAgenda(r, a);
        });
        route("DELETE", admin + "agenda/(\\d{1,9})", SESSION, r -> {
            JsonObject a = find("agenda", "id_agenda", r.id());
            if (a == null) return fail("Agenda tidak ditemukan");
            table("agenda").remove(a);
            return ok("Agenda berhasil dihapus", null);
        });
        route("GET", admin + "keuangan/kas", SESSION, r -> ok(null, toArray(newest(rows("kas"), "id_kas").map(this::kasItem))));
        route("GET", admin + "keuangan/kategori", SESSION, r -> ok(null, toArray(rows("kategori_kas").map(JsonObject::deepCopy))));
        route("POST", admin + "keuangan/kas", SESSION, r -> simpanKas(r, null));
        route("POST", admin + "keuangan/kas/(\\d{1,9})", SESSION, r -> {
            JsonObject k = find("kas", "id_kas", r.id());
            return k == null ? fail("Data kas tidak ditemukan") : simpanKas(r, k);
        });
        route("DELETE", admin + "keuangan/kas/(\\d{1,9})", SESSION, r -> {
            JsonObject k = find("kas", "id_kas", r.id());
            if (k == null) return fail("Data kas tidak ditemukan");
            table("kas").remove(k);
            table("kas_detail").asList().removeIf(d -> id(d.getAsJsonObject(), "id_kas") == r.id());
            return ok("Data kas berhasil dihapus", kasItem(k));
        });
        route("GET", admin + "keuangan/kas/(\\d{1,9})/detail", SESSION, r -> {
            if (find("kas", "id_kas", r.id()) == null) return fail("Data kas tidak ditemukan");
            return ok(null, toArray(rows("kas_detail").filter(d -> id(d, "id_kas") == r.id()).map(this::detailItem)));
        });
        route("POST", admin + "keuangan/kas/detail/(\\d{1,9})/status", SESSION, this::ubahStatusDetail);
        route("GET", admin + "keuangan/buku-bank", SESSION, r -> ok(null, toArray(newest(rows("buku_bank"), "id_buku_bank")
                .map(b -> { JsonObject o = b.deepCopy(); o.add("jumlah", num(dbl(b, "jumlah"))); return o; }))));
    }

    private void route(String method, String path, int access, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), access, handler));
    }

    // ---------------------------------------------------------------- sessions

    private Reply loginAnggota(Req r) {
        String token = r.f("token");
        if (blank(token)) return fail("Token wajib diisi");
        JsonObject a = rows("anggota").filter(x -> token.equals(str(x, "token"))).findFirst().orElse(null);
        if (a == null) return fail("Token tidak valid");
        JsonObject data = pick(a, ANGGOTA_KEYS);
        data.addProperty("token", newSession("anggota", id(a, "id_anggota")));
        data.addProperty("role", "anggota");
        return ok("Login berhasil", data);
    }

    private Reply loginAdmin(Req r) {
        String username = r.f("username"), password = r.form().get("password");
        if (blank(username) || blank(password)) return fail("Username dan password wajib diisi");
        JsonObject u = rows("users").filter(x -> username.equals(str(x, "username")) && password.equals(str(x, "password")))
                .findFirst().orElse(null);
        if (u == null) return fail("Username atau password salah");
        JsonObject data = pick(u, "id_user", "username", "nama");
        data.addProperty("token", newSession(str(u, "role"), id(u, "id_user")));
        data.addProperty("role", str(u, "role"));
        return ok("Login berhasil", data);
    }

    private String newSession(String role, int id) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        sessions.put(token, obj("role", role, "id", id));
        return token;
    }

    /** The session's member, or null for an admin session. */
    private JsonObject member(Req r) {
        return "anggota".equals(str(r.session(), "role")) ? find("anggota", "id_anggota", id(r.session(), "id")) : null;
    }

    private boolean mine(Req r, JsonObject row) {
        return id(row, "id_anggota") == id(r.session(), "id");
    }

    // ---------------------------------------------------------------- member side

    private Reply dashboard(Req r) {
        JsonObject me = member(r);
        List<JsonObject> tagihan = me == null ? List.of() : rows("kas_detail")
                .filter(d -> mine(r, d) && !"paid".equalsIgnoreCase(str(d, "status")))
                .map(d -> {
                    JsonObject kas = find("kas", "id_kas", id(d, "id_kas"));
                    return obj("id_kas", id(d, "id_kas"), "nama_kas", str(kas, "uraian"), "tanggal", str(kas, "tanggal"),
                            "status", str(d, "status"), "jumlah", text(dbl(d, "jumlah")));
                })
                .sorted(Comparator.comparing((JsonObject t) -> str(t, "tanggal")).thenComparing(t -> id(t, "id_kas")))
                .toList();
        JsonObject data = new JsonObject();
        data.add("anggota", me == null ? JsonNull.INSTANCE : pick(me, ANGGOTA_KEYS));
        data.add("tagihan", obj("total", tagihan.size(), "items", toArray(tagihan.stream())));
        data.add("keuangan", keuangan(true));
        data.add("agenda", toArray(newest(rows("agenda"), "id_agenda")));
        data.add("notulensi", toArray(newest(rows("notulensi"), "id_notulensi")));
        data.add("arisan", arisanOf(me));
        data.add("pemenang", pemenang());
        return ok(null, data);
    }

    private JsonObject arisanOf(JsonObject me) {
        JsonObject arisan = db.getAsJsonObject("arisan");
        int periode = id(arisan, "periode");
        boolean bayar = me != null && paid(id(me, "id_anggota")) != null;
        JsonObject menang = me == null ? null
                : rows("pemenang").filter(p -> id(p, "id_anggota") == id(me, "id_anggota")).findFirst().orElse(null);
        return obj("periode", periode, "iuran", dbl(arisan, "iuran"),
                "status", me == null ? str(arisan, "status") : bayar ? "Sudah Bayar" : "Belum Bayar",
                "sudah_bayar", bayar, "sudah_menang", menang != null,
                "periode_menang", menang == null ? null : id(menang, "periode"));
    }

    /** The member's arisan payment for the current periode, or null. */
    private JsonObject paid(int idAnggota) {
        int periode = id(db.getAsJsonObject("arisan"), "periode");
        return rows("arisan_bayar").filter(b -> id(b, "id_anggota") == idAnggota && id(b, "periode") == periode)
                .findFirst().orElse(null);
    }

    private JsonArray pemenang() {
        return toArray(rows("pemenang").sorted(Comparator.comparingInt((JsonObject p) -> id(p, "periode")))
                .map(p -> obj("id_pemenang", id(p, "id_pemenang"), "id_anggota", id(p, "id_anggota"),
                        "nama", str(find("anggota", "id_anggota", id(p, "id_anggota")), "nama"),
                        "periode", id(p, "periode"), "created_at", str(p, "created_at"))));
    }

    /** Kas and bank under the current year: per kategori sums (member) or lists of amounts (admin). */
    private JsonObject keuangan(boolean perKategori) {
        Stream<JsonObject> kas = newest(rows("kas"), "id_kas");
        Stream<JsonObject> bank = newest(rows("buku_bank"), "id_buku_bank");
        return obj("tahun", LocalDate.now().getYear(), "kas", buku(kas.map(k -> {
            JsonObject t = transaksi(k, "id_kas");
            t.add("tipe_transaksi", k.get("tipe_transaksi"));
            t.addProperty("kategori", kategori(k));
            return t;
        }).toList(), perKategori), "bank", buku(bank.map(b -> {
            JsonObject t = transaksi(b, "id_buku_bank");
            t.add("tipe_transaksi", JsonNull.INSTANCE);
            for (String k : List.of("kategori", "nama_pengirim", "nama_penerima")) t.add(k, get(b, k));
            return t;
        }).toList(), perKategori));
    }

    private JsonObject transaksi(JsonObject e, String idKey) {
        return obj(idKey, id(e, idKey), "tanggal", str(e, "tanggal"), "uraian", str(e, "uraian"),
                "jenis", str(e, "jenis"), "jumlah", text(dbl(e, "jumlah")), "bukti", str(e, "bukti"));
    }

    private JsonObject buku(List<JsonObject> transaksi, boolean perKategori) {
        JsonObject out = new JsonObject();
        for (String jenis : List.of("pemasukan", "pengeluaran")) {
            List<JsonObject> rows = transaksi.stream().filter(t -> jenis.equalsIgnoreCase(str(t, "jenis"))).toList();
            if (perKategori) {
                Map<String, Double> sums = new TreeMap<>();
                rows.forEach(t -> sums.merge(blank(str(t, "kategori")) ? "Lainnya" : str(t, "kategori"),
                        Double.parseDouble(str(t, "jumlah")), Double::sum));
                JsonObject map = new JsonObject();
                sums.forEach((k, v) -> map.add(k, num(v)));
                out.add(jenis, map);
            } else {
                out.add(jenis, toArray(rows.stream().map(t -> num(Double.parseDouble(str(t, "jumlah"))))));
            }
        }
        out.add("transaksi", toArray(transaksi.stream()));
        return out;
    }

    private Reply broadcast(Req r) {
        List<JsonObject> items = rows("broadcast_penerima").filter(p -> mine(r, p)).map(p -> {
            JsonObject b = find("broadcast", "id_broadcast", id(p, "id_broadcast"));
            return obj("id_broadcast", id(b, "id_broadcast"), "id_penerima", id(p, "id_penerima"),
                    "judul", str(b, "judul"), "pesan", str(b, "pesan"), "created_at", str(b, "created_at"),
                    "sent_at", str(b, "sent_at"), "status", id(b, "status"), "read_at", str(p, "read_at"),
                    "id_anggota", id(p, "id_anggota"));
        }).sorted(Comparator.comparing((JsonObject t) -> str(t, "created_at"))
                .thenComparingInt(t -> id(t, "id_penerima")).reversed()).toList();
        return ok(null, obj("items", toArray(items.stream()), "total", items.size()));
    }

    private Reply broadcastRead(Req r) {
        JsonObject p = find("broadcast_penerima", "id_penerima", r.id());
        if (p == null || !mine(r, p)) return fail(404, "Notifikasi tidak ditemukan");
        if (blank(str(p, "read_at"))) p.addProperty("read_at", now());
        return ok("Notifikasi ditandai sudah dibaca", p.deepCopy());
    }

    private Reply registerDevice(Req r) {
        String fcm = r.f("fcm_token");
        if (blank(fcm)) return fail("fcm_token wajib diisi");
        JsonObject d = rows("perangkat").filter(x -> fcm.equals(str(x, "fcm_token"))).findFirst().orElse(null);
        if (d == null) {
            d = obj("id_perangkat", nextId("perangkat", "id_perangkat"), "fcm_token", fcm, "created_at", now());
            table("perangkat").add(d);
        }
        boolean anggota = "anggota".equals(str(r.session(), "role"));
        d.add("id_anggota", anggota ? r.session().get("id") : JsonNull.INSTANCE);
        d.add("id_user", anggota ? JsonNull.INSTANCE : r.session().get("id"));
        d.addProperty("device_name", r.f("device_name"));
        String code = r.f("app_version_code");
        d.add("app_version_code", code != null && code.matches("\\d{1,9}") ? new JsonPrimitive(Integer.parseInt(code)) : JsonNull.INSTANCE);
        d.addProperty("app_version_name", r.f("app_version_name"));
        d.addProperty("updated_at", now());
        return ok("Perangkat berhasil didaftarkan", d.deepCopy());
    }

    // ---------------------------------------------------------------- admin side

    private Reply dashboardAdmin(Req r) {
        JsonObject arisan = db.getAsJsonObject("arisan");
        JsonObject data = obj("jumlah_anggota", table("anggota").size(),
                "arisan", obj("periode", id(arisan, "periode"), "status", str(arisan, "status")),
                "keuangan", keuangan(false), "pemenang", pemenang(),
                "agenda", toArray(newest(rows("agenda"), "id_agenda")),
                "notulensi", toArray(newest(rows("notulensi"), "id_notulensi")));
        return ok(null, data);
    }

    private Reply arisanAdmin(Req r) {
        int periode = id(db.getAsJsonObject("arisan"), "periode");
        return ok(null, obj("periode", periode, "anggota", toArray(rows("anggota").map(a -> {
            JsonObject bayar = paid(id(a, "id_anggota"));
            JsonObject o = pick(a, "id_anggota", "nama", "no_telp", "token");
            o.add("iuran", bayar == null ? JsonNull.INSTANCE : new JsonPrimitive(text(dbl(bayar, "jumlah"))));
            o.addProperty("periode", periode);
            o.addProperty("cek", bayar == null ? "0" : "1");
            return o;
        }))));
    }

    private JsonObject undian() {
        int periode = id(db.getAsJsonObject("arisan"), "periode");
        List<JsonObject> kandidat = kandidat().map(a -> {
            JsonObject bayar = paid(id(a, "id_anggota"));
            JsonObject o = pick(a, "id_anggota", "nama", "no_telp");
            o.addProperty("iuran", bayar == null ? "0" : text(dbl(bayar, "jumlah")));
            o.addProperty("periode", periode);
            return o;
        }).toList();
        return obj("periode", periode, "jumlah_kandidat", kandidat.size(), "kandidat", toArray(kandidat.stream()));
    }

    /** Members who have not won yet. */
    private Stream<JsonObject> kandidat() {
        return rows("anggota").filter(a -> rows("pemenang").noneMatch(p -> id(p, "id_anggota") == id(a, "id_anggota")));
    }

    private Reply simpanPemenang(Req r) {
        String idAnggota = r.f("id_anggota");
        if (blank(idAnggota)) return fail("Pilih anggota pemenang");
        JsonObject a = kandidat().filter(k -> idAnggota.equals(str(k, "id_anggota"))).findFirst().orElse(null);
        if (a == null) return fail("Anggota bukan kandidat undian periode ini");
        JsonObject arisan = db.getAsJsonObject("arisan");
        int periode = id(arisan, "periode");
        table("pemenang").add(obj("id_pemenang", nextId("pemenang", "id_pemenang"), "id_anggota", id(a, "id_anggota"),
                "periode", periode, "created_at", now()));
        arisan.addProperty("periode", periode + 1);
        return ok("Pemenang periode " + periode + ": " + str(a, "nama"), undian());
    }

    private Reply simpanAgenda(Req r, JsonObject agenda) {
        String tanggal = r.f("tanggal"), nama = r.f("agenda");
        if (blank(tanggal) || blank(nama)) return fail("Tanggal dan nama agenda wajib diisi");
        if (!isDate(tanggal)) return fail("Format tanggal harus yyyy-MM-dd");
        boolean baru = agenda == null;
        if (baru) {
            agenda = obj("id_agenda", nextId("agenda", "id_agenda"), "tanggal", null, "agenda", null, "deskripsi", null,
                    "status", null, "alasan", null, "dokumentasi", null, "created_at", now());
            table("agenda").add(agenda);
        }
        agenda.addProperty("tanggal", tanggal);
        agenda.addProperty("agenda", nama);
        for (String k : List.of("deskripsi", "status", "alasan")) if (r.form().containsKey(k)) agenda.addProperty(k, r.f(k));
        if (r.files().containsKey("dokumentasi")) agenda.addProperty("dokumentasi", r.files().get("dokumentasi"));
        agenda.addProperty("updated_at", now());
        return ok(baru ? "Agenda berhasil ditambahkan" : "Agenda berhasil diperbarui", agenda.deepCopy());
    }

    private Reply simpanKas(Req r, JsonObject kas) {
        String tanggal = r.f("tanggal"), uraian = r.f("uraian"), jenis = r.f("jenis"), kategori = r.f("id_kategori"),
                jumlah = r.f("jumlah"), tipe = r.f("tipe_transaksi");
        if (Stream.of(tanggal, uraian, jenis, kategori, jumlah).anyMatch(ApiServer::blank)) {
            return fail("Tanggal, uraian, jenis, kategori dan jumlah wajib diisi");
        }
        if (!isDate(tanggal)) return fail("Format tanggal harus yyyy-MM-dd");
        jenis = jenis.toLowerCase();
        if (!jenis.equals("pemasukan") && !jenis.equals("pengeluaran")) return fail("Jenis harus pemasukan atau pengeluaran");
        if (!kategori.matches("\\d{1,9}") || find("kategori_kas", "id_kategori", Integer.parseInt(kategori)) == null) {
            return fail("Kategori tidak ditemukan");
        }
        double nilai;
        try {
            nilai = Double.parseDouble(jumlah);
        } catch (NumberFormatException e) {
            nilai = -1;
        }
        if (!(nilai > 0) || Double.isInfinite(nilai)) return fail("Jumlah harus berupa angka lebih dari 0");
        boolean baru = kas == null;
        if (baru) {
            kas = obj("id_kas", nextId("kas", "id_kas"), "tanggal", null, "uraian", null, "jenis", null, "id_kategori", null,
                    "jumlah", null, "tipe_transaksi", null, "bukti", null, "created_at", now());
            table("kas").add(kas);
        }
        kas.addProperty("tanggal", tanggal);
        kas.addProperty("uraian", uraian);
        kas.addProperty("jenis", jenis);
        kas.addProperty("id_kategori", Integer.parseInt(kategori));
        kas.add("jumlah", num(nilai));
        kas.addProperty("tipe_transaksi", blank(tipe) ? null : tipe);
        if (r.files().containsKey("bukti")) kas.addProperty("bukti", r.files().get("bukti"));
        kas.addProperty("updated_at", now());
        syncIuran(kas);
        return ok(baru ? "Data kas berhasil ditambahkan" : "Data kas berhasil diperbarui", kasItem(kas));
    }

    /** An iuran entry has one payment row per member, each of its jumlah; other entries have none. */
    private void syncIuran(JsonObject kas) {
        int idKas = id(kas, "id_kas");
        if (!"iuran".equalsIgnoreCase(str(kas, "tipe_transaksi"))) {
            table("kas_detail").asList().removeIf(d -> id(d.getAsJsonObject(), "id_kas") == idKas);
            return;
        }
        rows("kas_detail").filter(d -> id(d, "id_kas") == idKas).forEach(d -> d.add("jumlah", kas.get("jumlah")));
        if (rows("kas_detail").noneMatch(d -> id(d, "id_kas") == idKas)) {
            for (JsonObject a : rows("anggota").toList()) {
                table("kas_detail").add(obj("id_detail", nextId("kas_detail", "id_detail"), "id_kas", idKas,
                        "id_anggota", id(a, "id_anggota"), "jumlah", kas.get("jumlah"), "status", "unpaid",
                        "bukti_bayar", null, "tanggal_bayar", null));
            }
        }
    }

    private JsonObject kasItem(JsonObject kas) {
        JsonObject o = kas.deepCopy();
        o.addProperty("kategori", kategori(kas));
        o.add("jumlah", num(dbl(kas, "jumlah")));
        return o;
    }

    private String kategori(JsonObject kas) {
        return str(find("kategori_kas", "id_kategori", id(kas, "id_kategori")), "kategori");
    }

    private JsonObject detailItem(JsonObject d) {
        return obj("id_detail", id(d, "id_detail"), "id_kas", id(d, "id_kas"), "id_anggota", id(d, "id_anggota"),
                "nama", str(find("anggota", "id_anggota", id(d, "id_anggota")), "nama"), "jumlah", dbl(d, "jumlah"),
                "status", str(d, "status"), "bukti_bayar", str(d, "bukti_bayar"), "tanggal_bayar", str(d, "tanggal_bayar"));
    }

    private Reply ubahStatusDetail(Req r) {
        JsonObject d = find("kas_detail", "id_detail", r.id());
        if (d == null) return fail("Data pembayaran tidak ditemukan");
        String status = r.f("status");
        if (!"paid".equals(status) && !"unpaid".equals(status)) return fail("Status harus paid atau unpaid");
        d.addProperty("status", status);
        d.addProperty("tanggal_bayar", status.equals("paid") ? LocalDate.now().toString() : null);
        return ok("Status pembayaran diubah menjadi " + status, kasItem(find("kas", "id_kas", id(d, "id_kas"))));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/uploads/")) {
                serveUpload(ex, path.substring("/uploads/".length()));
                return;
            }
            Reply reply;
            synchronized (db) { // one request at a time changes or reads the data
                reply = dispatch(ex, path.substring(1));
            }
            send(ex, reply.code(), gson.toJson(reply.body()).getBytes(UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, gson.toJson(fail(500, "Kesalahan server: " + e).body()).getBytes(UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex, String path) throws IOException {
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (!route.method().equals(ex.getRequestMethod()) || !m.matches()) continue;
            JsonObject session = null;
            if (route.access() != PUBLIC) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                boolean bearer = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7);
                session = bearer ? sessions.get(auth.substring(7).trim()) : null;
                if (session == null) return fail(401, "Token tidak valid, silakan login kembali");
                if (route.access() == MEMBER && !"anggota".equals(str(session, "role"))) {
                    return fail(403, "Hanya untuk anggota");
                }
            }
            Map<String, String> form = new HashMap<>(), files = new HashMap<>();
            readBody(ex, form, files);
            return route.handler().handle(new Req(m, form, files, session));
        }
        return fail(404, "Alamat tidak ditemukan: " + ex.getRequestMethod() + " /" + path);
    }

    private void readBody(HttpExchange ex, Map<String, String> form, Map<String, String> files) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        } else if (type.startsWith("multipart/form-data")) {
            MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(ex.getRequestBody())),
                    MediaType.get(type).parameter("boundary"));
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                String name = param(disposition, "name"), filename = param(disposition, "filename");
                if (name == null) continue;
                if (filename == null) {
                    form.put(name, part.body().readUtf8());
                } else if (!filename.isBlank()) {
                    String stored = ++uploadCount + "-"
                            + filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                    Files.write(uploads.resolve(stored), part.body().readByteArray());
                    files.put(name, url() + "uploads/" + stored);
                }
            }
        }
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(header == null ? "" : header);
        return m.find() ? m.group(1) : null;
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path file = uploads.resolve(name).normalize();
        if (name.isEmpty() || !file.getParent().equals(uploads) || !Files.isRegularFile(file)) {
            send(ex, 404, gson.toJson(fail(404, "Berkas tidak ditemukan").body()).getBytes(UTF_8), "application/json; charset=utf-8");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, Files.readAllBytes(file), type == null ? "application/octet-stream" : type);
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** Seed file fields hold "uploads/<name>"; stored fields hold the full URL. */
    private void resolveFiles(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(this::resolveFiles);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
            JsonElement v = kv.getValue();
            if (FILE_KEYS.contains(kv.getKey()) && v.isJsonPrimitive() && v.getAsString().startsWith("uploads/")) {
                kv.setValue(new JsonPrimitive(url() + v.getAsString()));
            } else {
                resolveFiles(v);
            }
        }
    }

    // ---------------------------------------------------------------- JSON and data helpers

    private static Reply ok(String message, JsonElement data) {
        return new Reply(200, obj("status", true, "message", message == null ? "Berhasil" : message, "data", data));
    }

    /** A refused input: HTTP 200 with status false, so the screens show the message. */
    private static Reply fail(String message) {
        return fail(200, message);
    }

    private static Reply fail(int code, String message) {
        return new Reply(code, obj("status", false, "message", message, "data", null));
    }

    /** Builds an object from key, value pairs; whole numbers go out as JSON integers. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement j ? j
                    : v instanceof Double d ? num(d) : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, get(from, k));
        return o;
    }

    private static JsonPrimitive num(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
    }

    /** An amount as text that Double.parseDouble reads: 500000 or 1250.5. */
    private static String text(double d) {
        return num(d).getAsNumber().toString();
    }

    private static JsonArray toArray(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonElement get(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null ? JsonNull.INSTANCE : v.deepCopy();
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static int id(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static boolean isDate(String s) {
        try {
            LocalDate.parse(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(WAKTU);
    }

    /** One table of the in-memory data, e.g. "perangkat" (registered devices). */
    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private Stream<JsonObject> rows(String name) {
        return table(name).asList().stream().map(JsonElement::getAsJsonObject);
    }

    /** Newest first: by tanggal, then by id; copies, so callers may change them. */
    private static Stream<JsonObject> newest(Stream<JsonObject> rows, String idKey) {
        return rows.sorted(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "tanggal")))
                .thenComparingInt(o -> id(o, idKey)).reversed()).map(JsonObject::deepCopy);
    }

    private JsonObject find(String table, String idKey, int id) {
        return rows(table).filter(o -> id(o, idKey) == id).findFirst().orElse(null);
    }

    /** Like auto-increment: an id of a deleted row is not handed out again. */
    private int nextId(String table, String idKey) {
        return lastIds.merge(table, 1, Integer::sum);
    }
}
