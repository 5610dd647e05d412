package com.dorvaza.vias.client.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stand-in for the upload service's export: a file name and the rows to write.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExportEntity {

    private String fileName;
    private List<?> rows;
}
