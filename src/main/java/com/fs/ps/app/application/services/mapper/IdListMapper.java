/*
 * Converts id lists to comma-joined text and back.
 */
package com.fs.ps.app.application.services.mapper;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

// Lists of ids are stored as comma-separated text, as the FIND_IN_SET queries expect
public interface IdListMapper {

    default String toIdsText(List<Long> ids) {
        // Null or empty gives null; e.g. [3, 7] gives "3,7".
        return Objects.isNull(ids) || ids.isEmpty() ? null
                : ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    default List<Long> toIds(String idsText) {
        // Blank text gives an empty list; " 3, 7" gives [3, 7], and a non-numeric part throws
        // NumberFormatException.
        return StringUtils.isBlank(idsText) ? List.of()
                : Arrays.stream(idsText.split(",")).map(String::trim).map(Long::valueOf).collect(Collectors.toList());
    }
}
