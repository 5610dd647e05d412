/*
 * Runs the example end to end over HTTP. One server on port 18080 is started before all tests and
 * stopped after them, and each test posts JSON bodies built from shared fragments and checks the
 * returned ids in order. The PostgreSQL test starts a second server on port 18081 from system
 * properties that take precedence over the properties file, and clears the database ones when it
 * is done.
 */
package com.dorvaza.ips.viewlib.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each job of the example as it is started, on the sample data in MariaDB, and counting on
 * PostgreSQL.
 */
class VehicleApplicationTest {

    /**
     * A JSON fragment without braces, so callers can append fields and then wrap it; the page size
     * of 5 sets the row counts checked below.
     */
    private static final String RANGE = "\"startTime\":1796083200000,\"endTime\":1796500000000,\"pageSize\":5";
    /**
     * trajectory is a string field holding JSON, hence the double escaping: \\\" in the Java
     * source becomes \" in the request body and a plain quote once the string is parsed. The path
     * runs from (0,10) to (10,0), and the cross line from (0,0) to (1,1).
     */
    private static final String PATH = "\"trajectory\":\"{\\\"path\\\":[{\\\"x\\\":0,\\\"y\\\":10},{\\\"x\\\":10,\\\"y\\\":0}],"
            + "\\\"crossLine\\\":[{\\\"x\\\":0,\\\"y\\\":0},{\\\"x\\\":1,\\\"y\\\":1}]}\"";

    private static HttpServer mariadb;
    private static String base;

    @BeforeAll
    static void start() {
        // Set before start, because start reads the port from the environment while it builds the
        // context.
        System.setProperty("ips.viewlib.port", "18080");
        mariadb = VehicleApplication.start();
        base = "http://127.0.0.1:18080/vehicle/";
    }

    @AfterAll
    static void stop() {
        mariadb.stop(0);
    }

    /**
     * GET without a body, else POST of the JSON body.
     */
    private static HttpResponse<String> call(String url, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        if (body != null) {
            request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        }
        // The status is not checked here; tests that expect an error or an empty answer call this
        // method directly.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String post(String path, String body) throws Exception {
        return call(base + path, body).body();
    }

    private static JSONObject page(String query) throws Exception {
        return JSON.parseObject(post("list", "{" + query + "}"));
    }

    private static JSONArray records(String query) throws Exception {
        return JSON.parseArray(post("records", "{" + query + "}"));
    }

    /**
     * Keeps the row order, so the assertions check ordering as well as membership.
     */
    private static List<String> ids(JSONArray rows) {
        return rows.stream().map(row -> ((JSONObject) row).getString("id")).collect(Collectors.toList());
    }

    @Test
    void listPagesNewestFirstFromTheAnchor() throws Exception {
        // Without needTotalCount the total is left out, as the null totalCount of the second page
        // shows.
        JSONObject first = page(RANGE + ",\"needTotalCount\":true");
        assertEquals(List.of("r24", "r23", "r22", "r21", "r20"), ids(first.getJSONArray("rows")));
        assertEquals(24, first.getIntValue("totalCount"));
        JSONObject file = first.getJSONArray("rows").getJSONObject(0);
        // r24 has task type 3, as the taskTypes filter below shows, so its name comes from a file
        // source.
        assertEquals("Parking video", file.getString("deviceName"));
        assertEquals(1796083200000L, file.getLongValue("baseTime"));
        JSONObject device = first.getJSONArray("rows").getJSONObject(1);
        assertEquals("Bridge", device.getString("deviceName"));
        assertEquals("2-1", device.getString("deviceType"));
        assertEquals(120.15, device.getDoubleValue("longitude"));

        // The anchor is a key object, and its JSON text is pasted in as it is; the next page
        // starts after r20.
        JSONObject next = page(RANGE + ",\"anchor\":" + first.getString("anchor"));
        assertEquals(List.of("r19", "r18", "r17", "r16", "r15"), ids(next.getJSONArray("rows")));
        assertNull(next.get("totalCount"));

        JSONObject grouped = page(RANGE + ",\"groupBy\":\"deviceId\"");
        // Grouped by device, only four rows come back, fewer than the page size of 5.
        assertEquals(List.of("r26", "r25", "r20", "r19"), ids(grouped.getJSONArray("rows")));
        assertEquals("North gate", grouped.getJSONArray("rows").getJSONObject(1).getString("deviceName"));
    }

    @Test
    void trajectoryFiltersRefillFromOlderRecords() throws Exception {
        List<List<String>> expected = List.of(List.of("r23", "r22", "r20", "r19", "r17"),
                List.of("r22", "r19", "r16", "r13", "r10"), List.of("r23", "r22", "r20", "r19", "r17"),
                List.of("r24", "r21", "r18", "r15", "r12"));
        // The expected lists are indexed from 0, so type 2 is checked against the first one; types
        // 2 and 4 expect the same rows.
        for (int type = 2; type <= 5; type++) {
            JSONObject filtered = page(RANGE + ",\"trajectorySearchType\":" + type + "," + PATH);
            assertEquals(expected.get(type - 2), ids(filtered.getJSONArray("rows")), "type " + type);
        }
        // The refill found more than a page: the next page goes on after the last row shown.
        String oneWay = RANGE + ",\"trajectorySearchType\":3," + PATH;
        // The inner call fetches the first page of type 3, which ends at r10; its anchor yields
        // the three remaining rows, every third record down to r01.
        JSONObject next = page(oneWay + ",\"anchor\":" + page(oneWay).getString("anchor"));
        assertEquals(List.of("r07", "r04", "r01"), ids(next.getJSONArray("rows")));
    }

    @Test
    void listByDeviceName() throws Exception {
        assertEquals(List.of("r22", "r21", "r18", "r17", "r14"), ids(page(RANGE + ",\"searchText\":\"gate\"").getJSONArray("rows")));
        // Task type 3 selects every fourth record, from r24 down.
        assertEquals(List.of("r24", "r20", "r16", "r12", "r08"), ids(page(RANGE + ",\"taskTypes\":[\"3\"]").getJSONArray("rows")));
        assertEquals(0, page(RANGE + ",\"searchText\":\"tunnel\"").getJSONArray("rows").size());
        // With no time range, both times being 0, the list call fails and the server answers 500.
        assertEquals(500, call(base + "list", "{\"pageSize\":5}").statusCode());
        // With plateQuery set, the search text is matched as a plate: ZA101 gives r01 alone and a
        // total of 1.
        JSONObject plate = page(RANGE + ",\"plateQuery\":true,\"searchText\":\"ZA101\",\"needTotalCount\":true");
        assertEquals(List.of("r01"), ids(plate.getJSONArray("rows")));
        assertEquals(1, plate.getIntValue("totalCount"));
    }

    @Test
    void recordsAndLookups() throws Exception {
        assertEquals(List.of("r24", "r23", "r22", "r21", "r20"), ids(records(RANGE)));
        // r26 and r25 lead the feature rows but not the original list; the third row, r20, has
        // both its plate and its colour.
        JSONArray features = records(RANGE + ",\"conditionSearch\":true");
        assertEquals(List.of("r26", "r25", "r20", "r19", "r18"), ids(features));
        assertEquals("ZA120", features.getJSONObject(2).getString("plateNo"));
        assertEquals("blue", features.getJSONObject(2).getString("vehicleColor"));
        // Unlike list, records answers here without a time range.
        assertEquals(List.of("r23", "r19"), ids(records("\"deviceIds\":[\"d3\"],\"pageSize\":2")));

        JSONArray simple = JSON.parseArray(post("simple_records", "[\"r01\",\"r25\"]"));
        // No row comes back for r25, and the r01 row has no colour.
        assertEquals(List.of("r01"), ids(simple));
        assertNull(simple.getJSONObject(0).get("vehicleColor"));
        JSONArray detailed = JSON.parseArray(post("detail_records", "[\"r01\",\"r25\",\"r22\"]"));
        // Rows come back newest first, whatever the order of the ids asked for.
        assertEquals(List.of("r22", "r01"), ids(detailed));
        assertEquals("red", detailed.getJSONObject(1).getString("vehicleColor"));
        assertEquals("North gate", detailed.getJSONObject(1).getString("deviceName"));

        JSONObject detail = JSON.parseObject(call(base + "detail/r01/1796083200000", null).body());
        assertEquals("ZA101", detail.getString("plateNo"));
        assertEquals("red", detail.getString("vehicleColor"));
        assertEquals("North gate", detail.getString("deviceName"));
        // One millisecond off the record's time finds nothing, and JAX-RS answers a null result
        // with 204 No Content.
        assertEquals(204, call(base + "detail/r01/1796083200001", null).statusCode());
    }

    @Test
    void countsFromThePlanOrExactly() throws Exception {
        assertEquals("24", post("count", "{" + RANGE + "}"));
        // Once task types are named, the exact count of 6 is returned.
        assertEquals("6", post("count", "{" + RANGE + ",\"deviceIds\":[\"d1\"],\"taskTypes\":[\"1\"]}"));
        // Without task types a plan estimate at or above accurateNumber is taken as it is: 24 rows scanned for 6 found.
        assertEquals("24", post("count", "{" + RANGE + ",\"deviceIds\":[\"d1\"],\"accurateNumber\":1}"));
        // With deviceNameQuery set and no search text, nothing is counted.
        assertEquals("0", post("count", "{" + RANGE + ",\"deviceNameQuery\":true}"));
    }

    @Test
    void downloadWritesNewestFirst() throws Exception {
        assertEquals(List.of("r24", "r23", "r22"), ids(download("{\"query\":{" + RANGE + "},\"downloadSize\":3}")));
        JSONArray byIds = download("{\"ids\":[\"r03\",\"r05\"]}");
        // The requested ids are written newest first: r05 before r03.
        assertEquals(List.of("r05", "r03"), ids(byIds));
        assertEquals("ZA105", byIds.getJSONObject(0).getString("plateNo"));
    }

    /**
     * The rows of the file that the download wrote, one JSON object a line.
     */
    private static JSONArray download(String condition) throws Exception {
        // The answer names the written file in location; wrapping its joined lines in brackets
        // makes one JSON array.
        String location = JSON.parseObject(post("download", condition)).getString("location");
        return JSON.parseArray("[" + String.join(",", Files.readAllLines(Paths.get(location))) + "]");
    }

    @Test
    void postgresqlCountsFromItsPlan() throws Exception {
        System.setProperty("ips.viewlib.port", "18081");
        System.setProperty("ips.viewlib.jdbc.url", "jdbc:postgresql://127.0.0.1:5432/test");
        System.setProperty("ips.viewlib.dataBaseType", "MPPDB");
        HttpServer postgresql = VehicleApplication.start();
        try {
            String url = "http://127.0.0.1:18081/vehicle/";
            assertEquals(List.of("r24", "r23", "r22", "r21", "r20"),
                    ids(JSON.parseObject(call(url + "list", "{" + RANGE + "}").body()).getJSONArray("rows")));
            assertEquals("24", call(url + "count", "{" + RANGE + "}").body());
            String estimate = call(url + "count", "{" + RANGE + ",\"deviceIds\":[\"d1\"],\"accurateNumber\":1}").body();
            // The count is PostgreSQL's plan estimate, not the exact 6.
            assertNotEquals("6", estimate);
        } finally {
            postgresql.stop(0);
            // Cleared so that the properties file supplies the database settings again for any
            // server started later.
            System.clearProperty("ips.viewlib.jdbc.url");
            System.clearProperty("ips.viewlib.dataBaseType");
        }
    }
}
