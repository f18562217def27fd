package com.vallalix.ujk.entity;

import java.io.Serializable;

/**
 * The server's answer to a stored training log (uplus/traininglog/insert)
 */
public class TrainingModule implements Serializable {
    private static final long serialVersionUID = 1L;
}
