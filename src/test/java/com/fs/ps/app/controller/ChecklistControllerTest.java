/*
 * Drives the checklist endpoints over HTTP through the inherited webTestClient and checks stored
 * rows with the inherited sql and row helpers. One test walks a checklist through create, partial
 * update, delete and two failing calls. One checks how listing filters by type and team. One
 * writes checklist data onto a row of each of four item tables and reads back the stored JSON and
 * the status derived from it. Creator ids 10 and 11 are expected to resolve to the names Alice and
 * Bob in employeeInfo.
 */
package com.fs.ps.app.controller;

import com.fs.ps.app.IntegrationTest;
import com.fs.ps.app.application.services.response.project.ChecklistResponse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;

class ChecklistControllerTest extends IntegrationTest {

    @Test
    void checklistIsCreatedUpdatedAndRemoved() {
        // items is sent already encoded as a JSON string, and the row check after the update shows
        // it is kept verbatim.
        ChecklistResponse created = webTestClient.post().uri("/checklists")
                .bodyValue(Map.of("name", "Safety", "type", "PROJECT", "items", "[\"Helmet\"]",
                        "restrictedByUserTeamIds", List.of(1, 2), "createdBy", 10))
                .exchange().expectStatus().isOk()
                .expectBody(ChecklistResponse.class).returnResult().getResponseBody();
        assertThat(created.getEmployeeInfo().getName()).isEqualTo("Alice");
        // The team ids go in as a list and come back as Longs, but the column holds them as one
        // comma-joined string: [1, 2] is stored as "1,2".
        assertThat(created.getRestrictedByUserTeamIds()).containsExactly(1L, 2L);
        String query = "select * from fs_checklist_model where id = " + created.getId();
        assertThat(row(query)).containsEntry("restricted_by_user_team_ids", "1,2");

        // Only id and name are sent. The row check below shows items survives, so an update merges
        // into the stored checklist.
        webTestClient.put().uri("/checklists").bodyValue(Map.of("id", created.getId(), "name", "Fire"))
                .exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.employeeInfo.name").isEqualTo("Alice");
        assertThat(row(query)).containsEntry("name", "Fire").containsEntry("items", "[\"Helmet\"]");
        // An id with no stored checklist answers 404.
        webTestClient.put().uri("/checklists").bodyValue(Map.of("id", 999, "name", "Fire"))
                .exchange().expectStatus().isNotFound();

        webTestClient.delete().uri("/checklists/{id}", created.getId()).exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.success").isEqualTo(true);
        // row yields null once no row matches, so this shows the delete removed the row.
        assertThat(row(query)).isNull();
        // A 300-character name makes the save fail, and the failure reaches the client as a 5xx,
        // not a 4xx.
        webTestClient.post().uri("/checklists").bodyValue(Map.of("name", "x".repeat(300), "type", "PROJECT", "createdBy", 10))
                .exchange().expectStatus().is5xxServerError();
    }

    @Test
    void listKeepsChecklistsOfTheTypeOpenToTheTeam() {
        // Row 1 is restricted to teams 1 and 2, row 2 is unrestricted and made by employee 11, row
        // 3 is restricted to team 2 only, and row 4 is of another type.
        sql("insert into fs_checklist_model (id, name, type, restricted_by_user_team_ids, created_by) values"
                + " (1, 'A', 'PROJECT', '1,2', 10), (2, 'B', 'PROJECT', null, 11), (3, 'C', 'PROJECT', '2', 10), (4, 'D', 'TASK', null, 10)");
        // For team 1 the list keeps 1 (team listed) and 2 (no restriction) and drops 3 (team 2
        // only) and 4 (TASK).
        webTestClient.get().uri("/checklists?type=PROJECT&userTeamId=1").exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$[*].id").value(containsInAnyOrder(1, 2))
                .jsonPath("$[?(@.id == 2)].employeeInfo.name").isEqualTo("Bob");
        // Without userTeamId no team restriction applies, so all three PROJECT checklists come
        // back, the restricted ones included.
        webTestClient.get().uri("/checklists?type=PROJECT").exchange()
                .expectBody().jsonPath("$[*].id").value(containsInAnyOrder(1, 2, 3));
        // A type with no checklists answers 404 rather than an empty list.
        webTestClient.get().uri("/checklists?type=TASK_ACTIVITY").exchange()
                .expectStatus().isNotFound();
    }

    @Test
    void checklistDataIsStoredOnItemsOfEveryType() {
        Map<String, String> tables = Map.of("PROJECT", "fs_project_model", "TASK", "fs_task_model",
                "TASK_ACTIVITY", "fs_task_activity_model", "PURCHASE_ORDER", "fs_purchase_order_model");
        // Each table gets its own row with id 5, so one type's write cannot satisfy another type's
        // checks.
        tables.forEach((type, table) -> {
            sql("insert into " + table + " (id) values (5)");
            webTestClient.put().uri("/checklists/{type}/5/data", type)
                    .bodyValue(Map.of("checklistId", 1, "answers", Map.of("q", "yes"), "metaData", Map.of("complete", true)))
                    .exchange().expectStatus().isOk()
                    .expectBody()
                    .jsonPath("$.checklistId").isEqualTo(1)
                    .jsonPath("$.answers.q").isEqualTo("yes")
                    .jsonPath("$.metaData.complete").isEqualTo(true);
            Map<String, Object> item = row("select * from " + table + " where id = 5");
            // metaData.complete set to true is what yields COMPLETED; the TASK call below, sent
            // without it, yields INPROGRESS.
            assertThat(item).as(type).containsEntry("checklist_status", "COMPLETED");
            // The stored text keeps the key order checklistId, answers, metaData, although the
            // request map built by Map.of has no fixed order.
            assertThat((String) item.get("checklist_data")).as(type)
                    .isEqualTo("{\"checklistId\":1,\"answers\":{\"q\":\"yes\"},\"metaData\":{\"complete\":true}}");
        });
        webTestClient.put().uri("/checklists/TASK/5/data").bodyValue(Map.of("checklistId", 1))
                .exchange().expectStatus().isOk();
        assertThat(row("select * from fs_task_model where id = 5")).containsEntry("checklist_status", "INPROGRESS");
        // fs_task_model has no row 6, so writing checklist data to it answers 404.
        webTestClient.put().uri("/checklists/TASK/6/data").bodyValue(Map.of("checklistId", 1))
                .exchange().expectStatus().isNotFound();
        // A 70000-character answer makes the save fail, reported as a 5xx.
        webTestClient.put().uri("/checklists/PURCHASE_ORDER/5/data").bodyValue(Map.of("answers", Map.of("q", "x".repeat(70000))))
                .exchange().expectStatus().is5xxServerError();
    }
}
