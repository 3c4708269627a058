package global.ontrack.utilsmodule.parameters;

/**
 * Keys of the values the web service sends and receives
 */

public abstract class KeyParameters {

    public enum General {
        ID_KEY("id"),
        NAME_KEY("name"),
        EMAIL_KEY("email"),
        PASSWORD_KEY("password"),
        DATA_KEY("data"),
        DATE_KEY("date"),
        PAGE_KEY("page"),
        PAGE_SIZE_KEY("page_size"),
        SORT_KEY("sort"),
        DESC_KEY("-"),
        TOTAL_COUNT_KEY("total_count"),
        FIRST_NAME_KEY("first_name"),
        LAST_NAME_KEY("last_name"),
        COMMENT_KEY("comment"),
        TYPE_KEY("type"),
        VALUE_KEY("value"),
        IMAGE_KEY("image"),
        IMEI_KEY("imei"),
        APP_VERSION_KEY("app_version");

        private final String value;

        General(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum User {
        TOKEN_KEY("token");

        private final String value;

        User(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Device {
        TOKEN_KEY("device_token"),
        BRAND_KEY("brand"),
        MODEL_KEY("model"),
        OS_KEY("os"),
        OS_VERSION_KEY("os_version");

        private final String value;

        Device(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Vehicle {
        PLATE_KEY("plate"),
        FK_VEHICLE("fk_vehicle"),
        MILEAGE_KEY("mileage");

        private final String value;

        Vehicle(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Person {
        KEY("person");

        private final String value;

        Person(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PreoperationChecklist {
        FK_CHECKLIST_KEY("fk_preoperation_checklist");

        private final String value;

        PreoperationChecklist(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PreoperationChecklistCategory {
        PREOPERATION_CHECKLIST_CATEGORIES_KEY("preoperation_checklist_categories"),
        FK_CATEGORY_KEY("fk_preoperation_checklist_category");

        private final String value;

        PreoperationChecklistCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PreoperationChecklistCriteria {
        PREOPERATION_CHECKLIST_CRITERIAS_KEY("preoperation_checklist_criterias"),
        DETAILS_KEY("details"),
        FK_CRITERIA_KEY("fk_preoperation_checklist_criteria");

        private final String value;

        PreoperationChecklistCriteria(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PreoperationChecklistItem {
        PREOPERATION_CHECKLIST_ITEMS_KEY("preoperation_checklist_items"),
        REQUIRED_KEY("required");

        private final String value;

        PreoperationChecklistItem(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CompletedPreoperationChecklist {
        KEY("completed_preoperation_checklist"),
        COMPLETED_PREOPERATION_CHECKLISTS_KEY("completed_preoperation_checklists"),
        STATE_CHECKLIST_KEY("state_checklist"),
        URL_SIGNATURE_KEY("url_signature"),
        SIGNATURE_KEY("signature");

        private final String value;

        CompletedPreoperationChecklist(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CompletedPreoperationChecklistCategory {
        COMPLETED_PREOPERATION_CHECKLIST_CATEGORIES_KEY("completed_preoperation_checklist_categories");

        private final String value;

        CompletedPreoperationChecklistCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CompletedPreoperationChecklistCriteria {
        COMPLETED_PREOPERATION_CHECKLIST_CATEGORIES_KEY("completed_preoperation_checklist_criterias");

        private final String value;

        CompletedPreoperationChecklistCriteria(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CompletedPreoperationChecklistItem {
        COMPLETED_PREOPERATION_CHECKLIST_ITEMS_KEY("completed_preoperation_checklist_items"),
        MEETS_CRITERIA_KEY("meets_criteria");

        private final String value;

        CompletedPreoperationChecklistItem(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
