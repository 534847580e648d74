/*
 * Holds one scheduled report task (its group id, name, description, trigger, parameters and
 * output) and describes how it is stored in a table through OBJECT_MAPPER. The trigger and the
 * output are stored as ids, and the parameters are stored as JSON text. The trigger id carries a
 * leading digit that picks the trigger class, followed by the trigger's own id. createJSONConfig
 * builds a JSON view of the task that includes the live Quartz trigger state. Class objects are
 * loaded on first use through loadClass and kept in static fields.
 */
package com.fr.schedule.task;

import com.fr.base.ReflectionUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.parameter.Parameter;
import com.fr.schedule.ScheduleContext;
import com.fr.schedule.dao.FieldMapper;
import com.fr.schedule.dao.IdFieldMapper;
import com.fr.schedule.dao.ObjectMapper;
import com.fr.schedule.dao.ValueFieldMapper;
import com.fr.schedule.entry.ReportletEntry;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.trigger.ITrigger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

import java.sql.Types;

/**
 * <p/>
 * Title: 定时任务类
 * <p/>
 * <p/>
 * Description: 一个定时任务包括
 * 1.任务id
 * 2.分组id（相当于表示属于哪个循环或者一次性报表）
 * 3.触发器（时间的指定）
 * 4.任务的名字，描述
 * 5.参数列表  一组参数如 Integer，name，value
 * 6.将生成的报表存放到哪里
 */

public class ScheduleTask {

    public final static String TABLE_NAME = "fr_schedule_task";

    /**
     * -1 marks a task that has not been saved yet; setScheduledOutput deletes old output rows only
     * once id is greater than 0.
     */
    private long id = -1;
    /**
     * Holds the id of the ReportletEntry the task belongs to; appendToReportletEntry sets it, and
     * createJSONConfig loads the entry by it to find the Quartz job group.
     */
    private long groupId;
    private String name;

    private String description;

    private ITrigger iTrigger;


    private TaskParameters taskParameters;
    private ScheduledOutput scheduledOutput;


    /**
     * Maps each persisted field to a column: scalar fields map directly, the trigger and the
     * output map to id columns, and taskParameters maps to a VARCHAR column holding JSON.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper(TABLE_NAME,
            new FieldMapper[]{
                    new FieldMapper("id", Types.INTEGER, "id"),
                    new FieldMapper("groupId", Types.INTEGER, "groupId"),
                    new FieldMapper("name", Types.VARCHAR, "name"),
                    new FieldMapper("description", Types.VARCHAR, "description"),
                    new IdFieldMapper(ScheduleTask.iTriggerClass == null ? (ScheduleTask.iTriggerClass = loadClass("com.fr.schedule.trigger.ITrigger")) : ScheduleTask.iTriggerClass, "iTrigger", Types.INTEGER, "itriggerId") {
                        // Reads the first digit as the trigger type and the remaining digits as
                        // that trigger's own id, so 3123 loads the CalendarITrigger with id 123.
                        // An id starting with any other character, such as the -1 that field2Id
                        // writes for a null trigger, gives null.
                        public Object id2Field(long id) {
                            // id的首位表示触发器类型，其余为触发器自身的id
                            String itriggerId = String.valueOf(id);
                            if (itriggerId.startsWith("1")) {
                                long oldId = Long.parseLong(itriggerId.substring(1));
                                return ScheduleContext.getJdbcDaoManager().load(onceITriggerClass == null ? (onceITriggerClass = loadClass("com.fr.schedule.trigger.OnceITrigger")) : onceITriggerClass, oldId);
                            } else if (itriggerId.startsWith("2")) {
                                long oldId = Long.parseLong(itriggerId.substring(1));
                                return ScheduleContext.getJdbcDaoManager().load(simpleITriggerClass == null ? (simpleITriggerClass = loadClass("com.fr.schedule.trigger.SimpleITrigger")) : simpleITriggerClass, oldId);
                            } else if (itriggerId.startsWith("3")) {
                                long newId = Long.parseLong(itriggerId.substring(1));
                                return ScheduleContext.getJdbcDaoManager().load(calendarITriggerClass == null ? (calendarITriggerClass = loadClass("com.fr.schedule.trigger.CalendarITrigger")) : calendarITriggerClass, newId);
                            }

                            return null;
                        }

                        // Saves the trigger first so that it has its own id, then builds the
                        // stored id as prefix digits followed by that id; a prefix of 2 and an id
                        // of 45 give 245. A null trigger is stored as -1, which id2Field reads
                        // back as null.
                        public long field2Id(Object field) {
                            if (field == null) {
                                return -1;
                            }

                            // 不管是否存在都更新下
                            ScheduleContext.getJdbcDaoManager().saveOrUpdate(field);
                            // The id is read reflectively from the private field named id, after
                            // saveOrUpdate, so it is the value assigned by the save.
                            long realId = ((Number) ReflectionUtils.getPrivateFieldValue(field, "id")).longValue();

                            return Long.parseLong(new StringBuffer().append(((ITrigger) field).getITriggerIdPrefix()).append(String.valueOf(realId)).toString());
                        }
                    },
                    new ValueFieldMapper("taskParameters", Types.VARCHAR, "task_parameters") {
                        // Turns the stored JSON text back into TaskParameters; blank text gives
                        // null, and a JSON parse error is printed and also gives null.
                        public Object value2Field(Object value) {
                            String str = (String) value;
                            if (StringUtils.isBlank(str)) {
                                return null;
                            }
                            TaskParameters taskParameters = null;
                            try {
                                taskParameters = TaskParameters.parseJSON(new JSONArray(str));
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            return taskParameters;
                        }

                        // A null field is stored as an empty string, which value2Field reads back
                        // as null; a JSON error is printed and also stores an empty string.
                        public Object field2Value(Object field) {
                            if (field == null) {
                                return "";
                            }
                            TaskParameters para = (TaskParameters) field;
                            String string = "";
                            try {
                                string = para.createJSON().toString();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            return string;
                        }
                    },
                    new IdFieldMapper(ScheduleTask.scheduledOutputClass == null ? (ScheduleTask.scheduledOutputClass = loadClass("com.fr.schedule.output.ScheduledOutput")) : ScheduleTask.scheduledOutputClass, "scheduledOutput", Types.INTEGER, "scheduledOupputId")});


    /**
     * 创建JSON配置文件
     *
     * @return JSON配置文件
     * @throws com.fr.base.core.json.JSONException json转换异常
     */
    public JSONObject createJSONConfig() throws JSONException {
        // Sets state to -2 when the trigger's start time is still in the future. Otherwise it sets
        // state to the Quartz state of the job's first trigger. The job is looked up by the task
        // name within the group named after the entry's display name. The state key is left out
        // when the job has no triggers or when a SchedulerException is caught.
        JSONObject jo = new JSONObject();

        if (this.getITrigger() != null && this.getITrigger().getStartTime() != null &&
                this.getITrigger().getStartTime().getTime() > System.currentTimeMillis()) {
            // 开始时间还未到
            jo.put("state", -2);
        } else {
            Scheduler scheduler = null;
            try {
                scheduler = ScheduleContext.getScheduler();

                // The ReportletEntry loaded by groupId supplies the display name that serves as
                // the Quartz job group.
                ReportletEntry entry = (ReportletEntry) ScheduleContext.getJdbcDaoManager().load(reportletEntryClass == null ? (reportletEntryClass = loadClass("com.fr.schedule.entry.ReportletEntry")) : reportletEntryClass, this.getGroupId());
                Trigger[] triggers = scheduler.getTriggersOfJob(this.getName(), entry.getDisplayName());
                // Only the first trigger of the job is consulted, even if the job has more.
                if (triggers.length > 0) {
                    Trigger trigger = triggers[0];
                    jo.put("state", scheduler.getTriggerState(trigger.getName(), trigger.getGroup()));
                }
            } catch (SchedulerException e) {
                e.printStackTrace();
            }
        }

        // The plain fields are always written; the trigger, parameters and output are nested only
        // when they are non-null.
        jo.put("id", getId());
        jo.put("groupId", getGroupId());
        jo.put("name", getName());
        jo.put("description", getDescription());
        if (getITrigger() != null) {
            jo.put("iTrigger", getITrigger().createJSONConfig());
        }
        if (getTaskParameters() != null) {
            jo.put("taskParameters", getTaskParameters().createJSON());
        }
        if (this.getScheduledOutput() != null) {
            jo.put("scheduledOutput", this.getScheduledOutput().createJSONConfig());
        }

        return jo;
    }

    /**
     * Moves the task under the given entry by taking the entry's id as groupId, then inserts or
     * updates the row and returns the DAO's result.
     */
    public boolean appendToReportletEntry(ReportletEntry entry) {
        this.setGroupId(entry.getId());
        return ScheduleContext.getJdbcDaoManager().saveOrUpdate(this);
    }

    public ScheduleTask() {

    }

    public ScheduleTask(String name) {
        this.name = name;
    }

    public ScheduleTask(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * Leaves id at -1, so the task counts as unsaved until an id is set.
     */
    public ScheduleTask(long groupId, String taskName, String taskDescription, ITrigger iTrigger, TaskParameters taskParameters, ScheduledOutput scheduledOutput) {
        this.groupId = groupId;
        this.name = taskName;
        this.description = taskDescription;
        this.iTrigger = iTrigger;
        this.taskParameters = taskParameters;
        this.scheduledOutput = scheduledOutput;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setITrigger(ITrigger iTrigger) {
        this.iTrigger = iTrigger;
    }

    public ITrigger getITrigger() {
        return this.iTrigger;
    }

    public void setTaskParameters(TaskParameters parasList) {
        this.taskParameters = parasList;
    }

    public TaskParameters getTaskParameters() {
        return this.taskParameters;
    }


    /**
     * Replacing or clearing the output of a task that already holds one deletes the old output row
     * by id, unless the new output has the same id. This happens only when id is greater than 0.
     */
    public void setScheduledOutput(ScheduledOutput scheduledOutput) {
        if (id > 0 && this.scheduledOutput != null) {
            if (scheduledOutput == null || (scheduledOutput.getId() != this.scheduledOutput.getId())) {
                ScheduleContext.getJdbcDaoManager().deleteById(scheduledOutputClass == null ? (scheduledOutputClass = loadClass("com.fr.schedule.output.ScheduledOutput")) : scheduledOutputClass, this.scheduledOutput.getId());
            }
        }
        // The new output is stored whether or not an old row was deleted above.
        this.scheduledOutput = scheduledOutput;
    }


    public ScheduledOutput getScheduledOutput() {
        return this.scheduledOutput;
    }


    /**
     * Never returns null; a task without parameters gives an empty array.
     */
    public Parameter[] getParametersToArray() {
        return getTaskParameters() == null ? new Parameter[0] : getTaskParameters().toArray();
    }


    /**
     * Two tasks are equal only when all seven fields match; name, description, trigger, parameters
     * and output are compared through ComparatorUtils.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ScheduleTask)) {
            return false;
        }

        ScheduleTask st = (ScheduleTask) obj;
        return id == st.id
                && groupId == st.groupId
                && ComparatorUtils.equals(this.name, st.name)
                && ComparatorUtils.equals(this.description, st.description)
                && ComparatorUtils.equals(this.iTrigger, st.iTrigger)
                && ComparatorUtils.equals(st.getTaskParameters(), getTaskParameters())
                && ComparatorUtils.equals(this.scheduledOutput, st.scheduledOutput);


    }


    /**
     * These caches are filled lazily by the conditional expressions at each use site, so each
     * class is resolved at most once per field once it is set.
     */
    static Class reportletEntryClass;
    static Class scheduledOutputClass;
    static Class iTriggerClass;
    static Class onceITriggerClass;
    static Class simpleITriggerClass;
    static Class calendarITriggerClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need no
     * checked-exception handling.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
