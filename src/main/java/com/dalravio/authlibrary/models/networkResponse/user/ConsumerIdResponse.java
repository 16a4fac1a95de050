/*
 * Holds a status code, a message and a nested record with an id, a name, a surname and two string
 * lists named filled and missing. Every field starts with a default (-1, empty text or an empty
 * list). Callers therefore see these defaults wherever values are not filled.
 */
package com.dalravio.authlibrary.models.networkResponse.user;

import com.dalravio.authlibrary.models.networkResponse.ResponseError;

import java.util.ArrayList;
import java.util.List;

public class ConsumerIdResponse extends ResponseError {

    private int status = -1;
    private String status_msg = "";
    private ConsumerIdResponseData data = new ConsumerIdResponseData();

    public int status() {
        return status;
    }

    public String message() {
        return status_msg;
    }

    public ConsumerIdResponseData data() {
        return data;
    }

    @Override
    public String toString() {
        // The nested data is left out of the printed form.
        return String.format("Status: %s, Message: %s", status, status_msg);
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * response.
     */
    public class ConsumerIdResponseData {

        private int id = -1;
        private String name = "";
        private String surname = "";
        private List<String> filled = new ArrayList<>();
        private List<String> missing = new ArrayList<>();

        public int id() {
            return id;
        }

        public String name() {
            return name;
        }

        public String surname() {
            return surname;
        }

        public List<String> filled() {
            return filled;
        }

        public List<String> missing() {
            return missing;
        }
    }
}
