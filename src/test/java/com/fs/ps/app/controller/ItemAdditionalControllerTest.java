/*
 * Exercises the item-additional endpoints over HTTP and checks rows with the inherited sql and row
 * helpers. The tests cover the create, update and delete round trip, a 404 for an unknown id, a
 * 5xx when a save fails, listing by item, type and subType, and a search that returns matching
 * projects and tasks with a result count.
 */
package com.fs.ps.app.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.hamcrest.Matchers.containsInAnyOrder;

import com.fs.ps.app.IntegrationTest;
import com.fs.ps.app.application.services.response.project.ItemAdditionalResponse;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ItemAdditionalControllerTest extends IntegrationTest {

    @Test
    void itemAdditionalIsCreatedUpdatedAndRemoved() {
        Long id = webTestClient.post().uri("/item-additionals")
                .bodyValue(Map.of("itemId", 100, "type", "PROJECT", "subType", "NOTE", "text", "Hello", "createdBy", 10))
                .exchange().expectStatus().isOk()
                .expectBody(ItemAdditionalResponse.class).returnResult().getResponseBody().getId();
        // Numeric columns come back from row as Long, so the expected values are 100L and 10L.
        assertThat(row("select item_id, type, sub_type, text, created_by from fs_item_additional_model where id = " + id))
                .containsEntry("item_id", 100L).containsEntry("type", "PROJECT").containsEntry("sub_type", "NOTE")
                .containsEntry("text", "Hello").containsEntry("created_by", 10L);
        // Only id and text are sent. The itemId and creator name in the reply show that the other
        // fields are kept from the stored row.
        webTestClient.put().uri("/item-additionals").bodyValue(Map.of("id", id, "text", "Edited"))
                .exchange().expectStatus().isOk()
                .expectBody()
                .jsonPath("$.text").isEqualTo("Edited")
                .jsonPath("$.itemId").isEqualTo(100)
                .jsonPath("$.employeeInfo.name").isEqualTo("Alice");
        assertThat(row("select text from fs_item_additional_model where id = " + id)).containsEntry("text", "Edited");
        webTestClient.delete().uri("/item-additionals/{id}", id).exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.success").isEqualTo(true);
        // A count of 0 shows that no rows remain in the table after the delete.
        assertThat(row("select count(*) as count from fs_item_additional_model")).containsEntry("count", 0L);
    }

    @Test
    void updateOfUnknownIdAnswersNotFoundAndAFailedSaveAnError() {
        webTestClient.put().uri("/item-additionals").bodyValue(Map.of("id", 999, "text", "Edited"))
                .exchange().expectStatus().isNotFound();
        // No itemId is sent. The 70000-character text makes the insert fail, and that failure
        // surfaces as a 5xx.
        webTestClient.post().uri("/item-additionals").bodyValue(Map.of("type", "PROJECT", "subType", "NOTE", "text", "x".repeat(70000), "createdBy", 10))
                .exchange().expectStatus().is5xxServerError();
    }

    @Test
    void listGivesOnlyThatItemsAdditionsOfThatTypeAndSubType() {
        // Only the first two rows share item 100, PROJECT and NOTE. The next three differ in
        // subType, type and item, in that order.
        sql("insert into fs_item_additional_model (item_id, type, sub_type, text, created_by) values "
                + "(100, 'PROJECT', 'NOTE', 'First', 10), (100, 'PROJECT', 'NOTE', 'Second', 11), "
                + "(100, 'PROJECT', 'COMMENT', 'Comment', 10), (100, 'TASK', 'NOTE', 'Task note', 10), "
                + "(200, 'PROJECT', 'NOTE', 'Other item', 10)");
        // Each result is matched as a text and creator-name pair, so creators 10 and 11 must
        // resolve to Alice and Bob.
        assertThat(webTestClient.get().uri("/item-additionals?itemId=100&type=PROJECT&subType=NOTE").exchange()
                .expectStatus().isOk()
                .expectBodyList(ItemAdditionalResponse.class).returnResult().getResponseBody())
                .extracting(ItemAdditionalResponse::getText, response -> response.getEmployeeInfo().getName())
                .containsExactlyInAnyOrder(tuple("First", "Alice"), tuple("Second", "Bob"));
        // An item with no additions answers 404 rather than an empty list.
        webTestClient.get().uri("/item-additionals?itemId=300&type=PROJECT&subType=NOTE").exchange()
                .expectStatus().isNotFound();
    }

    @Test
    void searchFindsProjectsAndTasksByNameOrDescription() {
        // In each table one row matches pump by name only, one by description only, and the third
        // matches neither, so a null description still allows a name match.
        sql("insert into fs_project_model (name, description) values ('pump station', null), ('Plant', 'new pump'), ('Bridge', 'steel')",
                "insert into fs_task_model (name, description) values ('pump test', null), ('Wiring', 'near the pump'), ('Painting', 'walls')");
        // numberOfResults is the combined count: 2 projects plus 2 tasks gives 4.
        webTestClient.get().uri("/item-additionals/search?searchTerm=pump").exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.projects[*].name").value(containsInAnyOrder("pump station", "Plant"))
                .jsonPath("$.tasks[*].name").value(containsInAnyOrder("pump test", "Wiring"))
                .jsonPath("$.metaData.numberOfResults").isEqualTo(4)
                .jsonPath("$.metaData.searchTerm").isEqualTo("pump");
    }
}
