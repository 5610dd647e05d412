package com.dorvaza.vias.client;

import com.alibaba.fastjson.JSON;
import com.dorvaza.vias.client.entity.ExportEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the upload service: writes an export's rows, one JSON object a line, to a file in
 * a local folder and answers with where it is.
 */
public class UploadClient {

    private final Path folder;

    public UploadClient(String folder) {
        this.folder = Paths.get(folder);
    }

    public Map<String, String> getExportLocation(ExportEntity entity) {
        try {
            Files.createDirectories(folder);
            Path file = folder.resolve(System.currentTimeMillis() + "-" + entity.getFileName());
            Files.write(file, entity.getRows().stream().map(JSON::toJSONString).collect(Collectors.toList()));
            return Collections.singletonMap("location", file.toAbsolutePath().toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
