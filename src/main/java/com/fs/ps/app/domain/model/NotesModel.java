/*
 * Maps table fs_notes_model, holding a note's text, its date-time and the id stored in createdBy.
 */
package com.fs.ps.app.domain.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_notes_model")
public class NotesModel {
    @Id
    private Long id;
    private String text;
    private LocalDateTime noteDateTime;
    private Long createdBy;
}
