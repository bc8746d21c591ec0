package gov.obvovik.notexy.ui;

/**
 * 加密设置
 */
public class EncryptAct extends BaseActivity {
}
