/*
 * Shared base of the item entities. It holds the id, the filled-in checklist and a checklist
 * status. It also defines a pair of Spring Data converters that turn ChecklistData into JSON text
 * for storage and parse it back, both through one static Jackson ObjectMapper.
 */
package com.fs.ps.app.domain.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.annotation.Id;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;

@Getter
@Setter
public abstract class BaseItemModel {

    /**
     * One default-configured mapper serves both converters, and Jackson mappers may be shared
     * across threads once set up.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    @Id
    private Long id;
    private ChecklistData checklistData;
    private ChecklistStatus checklistStatus;

    public enum ChecklistStatus {
        COMPLETED, INPROGRESS
    }

    // The filled-in answers of a checklist, stored as JSON text in column checklist_data
    @Getter
    @Setter
    public static class ChecklistData {
        private Long checklistId;
        private Map<String, Object> answers;
        private MetaData metaData;

        @Getter
        @Setter
        public static class MetaData {
            /**
             * A primitive, so JSON without a complete property reads as false. A missing metaData
             * object leaves metaData null.
             */
            private boolean complete;
        }
    }

    @WritingConverter
    public static class ChecklistDataWritingConverter implements Converter<ChecklistData, String> {
        @Override
        public String convert(ChecklistData checklistData) {
            try {
                return objectMapper.writeValueAsString(checklistData);
            } catch (JsonProcessingException e) {
                // Converter.convert declares no checked exceptions, so a serialization failure
                // surfaces as an unchecked IllegalArgumentException wrapping the Jackson error.
                throw new IllegalArgumentException(e);
            }
        }
    }

    @ReadingConverter
    public static class ChecklistDataReadingConverter implements Converter<String, ChecklistData> {
        @Override
        public ChecklistData convert(String json) {
            try {
                // The mapper keeps Jackson's defaults, so stored JSON with a property
                // ChecklistData lacks fails to read and becomes an IllegalArgumentException.
                return objectMapper.readValue(json, ChecklistData.class);
            } catch (JsonProcessingException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
