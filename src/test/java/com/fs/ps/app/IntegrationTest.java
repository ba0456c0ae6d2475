/*
 * Base class for end-to-end tests that wire in a WebTestClient for HTTP calls and a DatabaseClient
 * for direct SQL. Before every test it empties each listed table and seeds the fixed teams and
 * employees, so tests may rely on those exact ids. Subclasses use sql to change data and row to
 * read back one row as a column-name map.
 */
package com.fs.ps.app;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.test.web.reactive.server.WebTestClient;

// The whole program on a random port against MariaDB; each test starts from two user teams (1 and 2) and two employees (10 and 11)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class IntegrationTest {

    /**
     * Every table a test may write to must be listed here, otherwise its rows survive into the
     * next test.
     */
    private static final List<String> tables = List.of("fs_project_model", "fs_task_model", "fs_task_activity_model",
            "fs_purchase_order_model", "fs_bid_request_model", "fs_employee_model", "fs_app_config_model",
            "fs_project_employee_fav_model", "fs_checklist_model", "fs_item_additional_model", "fs_notes_model");

    @Autowired
    protected WebTestClient webTestClient;

    @Autowired
    protected DatabaseClient databaseClient;

    @BeforeEach
    void startFromTeamsAndEmployees() {
        // Clears the tables one statement at a time; the order follows the list.
        tables.forEach(table -> sql("delete from " + table));
        // Teams are app-config rows of type USER_TEAM with deleted set to 0, and employee 10
        // belongs to team 1 while employee 11 belongs to team 2.
        sql("insert into fs_app_config_model (id, name, type, deleted) values (1, 'Team A', 'USER_TEAM', 0), (2, 'Team B', 'USER_TEAM', 0)",
                "insert into fs_employee_model (id, name, user_team_id) values (10, 'Alice', 1), (11, 'Bob', 2)");
    }

    protected void sql(String... statements) {
        for (String statement : statements) {
            // Blocking makes each statement finish before the next starts, so later statements see
            // earlier changes.
            databaseClient.sql(statement).then().block();
        }
    }

    protected Map<String, Object> row(String query) {
        // Blocks for the first result as a map from column label to value; block gives null when
        // the query returns no row.
        return databaseClient.sql(query).fetch().one().block();
    }
}
