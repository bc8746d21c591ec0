package gov.obvovik.notexy.ui;

/**
 * 编辑便签
 */
public class EditNoteAct extends BaseActivity {
}
