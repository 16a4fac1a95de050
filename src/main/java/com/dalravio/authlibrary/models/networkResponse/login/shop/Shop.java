/*
 * Holds one shop from the login data: its id, its title and lists of loyalties, operators and
 * terminals, each list starting empty.
 */
package com.dalravio.authlibrary.models.networkResponse.login.shop;

import java.util.ArrayList;
import java.util.List;

public class Shop {
    private int id = -1;
    private String title = "";
    private List<Loyalty> loyalties = new ArrayList<>();
    private List<Operator> operators = new ArrayList<>();
    private List<Terminal> terminals = new ArrayList<>();

    public int id() {
        return id;
    }

    public String title() {
        return title;
    }

    public List<Loyalty> loyalties() {
        return loyalties;
    }

    public List<Operator> operators() {
        return operators;
    }

    public List<Terminal> terminals() {
        return terminals;
    }

    @Override
    public String toString() {
        // Prints only the list sizes, not their contents, and needs all three lists to be
        // non-null.
        return String.format("id: %s, title: %s, loyalties: %s, operators: %s, terminals: %s", id, title, loyalties.size(), operators.size(), terminals.size());
    }
}
