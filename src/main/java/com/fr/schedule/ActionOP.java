/*
 * Holds string constants for schedule operation names, and nothing else. Every value except
 * SCHEDULEDATANAME starts with fr_schedule_, and the tail of each value does not always match its
 * constant's name, as with DOWN_FILE.
 */
package com.fr.schedule;

public abstract class ActionOP {
    public static final String GET_FOLDER     = "fr_schedule_getfolder";
    public static final String ADD_FOLDER     = "fr_schedule_addfolder";
    public static final String DEL_FOLDER     = "fr_schedule_delfolder";
    public static final String GET_REPORT     = "fr_schedule_getreport";
    public static final String ADD_REPORT     = "fr_schedule_addreport";
    public static final String DEL_REPORTS    = "fr_schedule_delreports";
    public static final String GET_TASK       = "fr_schedule_gettask";
    public static final String AOU_TASK       = "fr_schedule_aoutask";
    public static final String DEL_TASKS      = "fr_schedule_deltasks";
    public static final String GEN_PARAMETER  = "fr_schedule_genparameter";
    public static final String STATE_JOB      = "fr_schedule_statejob";
    public static final String DOWN_FILE      = "fr_schedule_file";
    public static final String GETEMAILATTR   = "fr_schedule_getemailattr"; //获取邮件帐户属性
    public static final String EMAILATTRSET   = "fr_schedule_emailattrset"; //设置邮件帐户属性
    public static final String STOPCLEARDATA  = "fr_schedule_stopcleardata";
    public static final String SETSCHEDULEDATANAME  = "fr_schedule_setdataname";
    /**
     * This value has no fr_schedule_ prefix, unlike its neighbour SETSCHEDULEDATANAME.
     */
    public static final String SCHEDULEDATANAME  = "scheduledataname";
    public static final String GETDATASOURCENAME = "fr_schedule_getdataname";
    public static final String GETDATASOURCENAMES = "fr_schedule_getdatanames";
    public static final String DEALSCHEDULELINK = "fr_schedule_linkname";
    public static final String GETFILES = "fr_schedule_getfiles";
    
}
