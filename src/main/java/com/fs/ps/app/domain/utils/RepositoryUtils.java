package com.fs.ps.app.domain.utils;

import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.util.ParsingUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Builds SELECT column lists for the tables registered in tableEntities.
 */
public final class RepositoryUtils {

    /**
     * Only these three table names have an entity class, and any other name finds no entry.
     */
    private static final Map<String, Class<?>> tableEntities = Map.of(
            "fs_task_activity_model", TaskActivityModel.class,
            "fs_task_model", TaskModel.class,
            "fs_project_model", ProjectModel.class);

    /**
     * @param tableName
     * @return the columns of the table's entity, each qualified by the table's alias in the queries
     * (fs_task_activity_model -> fstam) and selected as alias_column, so that the tables' columns do not clash
     */
    public static String constructQueryValueFields(String tableName) {
        // Drops the three-character prefix and keeps each word's first letter, so
        // fs_task_activity_model becomes fstam and fs_project_model becomes fspm.
        String alias = "fs" + Arrays.stream(tableName.substring(3).split("_"))
                .map(word -> word.substring(0, 1))
                .collect(Collectors.joining());
        List<String> columns = new ArrayList<>();
        // Covers the non-static fields of the class and its superclasses, each turned from
        // camelCase to snake_case, so clonedFromId becomes cloned_from_id.
        ReflectionUtils.doWithFields(tableEntities.get(tableName),
                field -> columns.add(ParsingUtils.reconcatenateCamelCase(field.getName(), "_")),
                field -> !Modifier.isStatic(field.getModifiers()));
        // For example, taskId yields fstam.task_id AS fstam_task_id, with entries joined by a
        // comma and space.
        return columns.stream()
                .map(column -> alias + "." + column + " AS " + alias + "_" + column)
                .collect(Collectors.joining(", "));
    }
}
