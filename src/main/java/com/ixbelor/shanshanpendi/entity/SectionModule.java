/*
 * Carries one template field's values as plain text. Because it extends SectionsModule, it also
 * inherits that class's section id, name, responsible, seqno and nested section list, so one
 * object can stand for both a field and a group. Getters and setters only store and return;
 * nothing is parsed, checked or converted.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * One field of a medical record template
 */
public class SectionModule extends SectionsModule implements Serializable {
    /**
     * A fixed stream ID keeps older serialized copies readable after compatible changes such as
     * adding a field, which then reads back as null.
     */
    private static final long serialVersionUID = 1L;

    private String fieldname;
    private String fieldcode;
    private String fielddese;
    private String metatype;
    private String metatextassemble;
    private String metavalueassemble;
    private String uom;
    /**
     * The entered value stays a string whatever the field's metatype, so turning it into a number
     * or date needs parsing by the code that reads it.
     */
    private String value;
    private String fieldid;

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getFieldcode() {
        return fieldcode;
    }

    public void setFieldcode(String fieldcode) {
        this.fieldcode = fieldcode;
    }

    public String getFielddese() {
        return fielddese;
    }

    public void setFielddese(String fielddese) {
        this.fielddese = fielddese;
    }

    public String getMetatype() {
        return metatype;
    }

    public void setMetatype(String metatype) {
        this.metatype = metatype;
    }

    public String getMetatextassemble() {
        return metatextassemble;
    }

    public void setMetatextassemble(String metatextassemble) {
        this.metatextassemble = metatextassemble;
    }

    public String getMetavalueassemble() {
        return metavalueassemble;
    }

    public void setMetavalueassemble(String metavalueassemble) {
        this.metavalueassemble = metavalueassemble;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFieldid() {
        return fieldid;
    }

    public void setFieldid(String fieldid) {
        this.fieldid = fieldid;
    }
}
