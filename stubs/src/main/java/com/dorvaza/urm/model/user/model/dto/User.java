package com.dorvaza.urm.model.user.model.dto;

import lombok.Data;

/**
 * Stand-in for the sign-in service's user.
 */
@Data
public class User {

    private String id;
    private String name;
}
