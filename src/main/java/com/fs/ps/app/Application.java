/*
 * Starts the Spring Boot application and supplies the R2DBC custom conversions that read and write
 * checklist data.
 */
package com.fs.ps.app;

import com.fs.ps.app.domain.model.BaseItemModel;

import io.r2dbc.spi.ConnectionFactory;

import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;
import org.springframework.data.r2dbc.dialect.DialectResolver;

@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    // BaseItemModel.ChecklistData is stored as JSON text
    @Bean
    public R2dbcCustomConversions r2dbcCustomConversions(ConnectionFactory connectionFactory) {
        // The dialect is resolved from the connection factory so the conversions fit the connected
        // database; registering both converters keeps writes and reads of ChecklistData in the
        // same form.
        return R2dbcCustomConversions.of(DialectResolver.getDialect(connectionFactory),
                List.of(new BaseItemModel.ChecklistDataWritingConverter(), new BaseItemModel.ChecklistDataReadingConverter()));
    }
}
