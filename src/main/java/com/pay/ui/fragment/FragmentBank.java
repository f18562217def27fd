/*
 * Shows the bank cards bound to the "accountid" account, followed by a placeholder row that opens
 * the add-card screen, and lets the user delete a card or, when flag is 1, pick one. An
 * upload_data broadcast sets every row's edit status, which AdapterBank turns into shown or hidden
 * delete icons. Deletion runs as a chain: onClick asks for confirmation and posts the card id,
 * handleBackgroundMessage calls delBank and broadcasts the removal, and handleUiMessage drops the
 * row from the adapter. onActivityResult places a newly added card just before the placeholder.
 */
package com.pay.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.pay.module.BankModule;
import com.pay.protocol.TaskBank;
import com.pay.ui.activity.ActivityBankAdd;
import com.pay.ui.adapter.AdapterBank;

import java.util.List;

public class FragmentBank extends BaseListFragment<BankModule> implements View.OnClickListener {

    private static final int REQUEST_ADD_CARD = 0;
    String accountid;
    TaskBank taskBank = new TaskBank();
    /**
     * 1 means the host activity was opened to choose a card, and a card click then returns that
     * card through setResult.
     */
    int flag;
    /**
     * Broadcast action whose "flag" extra becomes the edit status of every row.
     */
    public static final String upload_data = "FragmentBank.upload_data";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountid = getActivity().getIntent().getStringExtra("accountid");
        flag = getActivity().getIntent().getIntExtra("flag", 0);
        PAGE_SIZE = 1000;
        reLoadData();
    }

    @Override
    public void setupActions(List<String> actionEnums) {
        super.setupActions(actionEnums);
        actionEnums.add(upload_data);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        switch (action) {
            case upload_data:
                // Every row gets the same value, with 0 when the extra is missing; AdapterBank
                // shows delete icons for even values, so 0 shows them and 1 hides them.
                int flag = intent.getIntExtra("flag", 0);
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    mAdapter.getDatas().get(i).setEditStatus(flag);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BaseListAdapter<BankModule> createAdapter() {
        return new AdapterBank(getContext(), this);
    }

    @Override
    protected List<BankModule> loadDatas() {
        List<BankModule> bankModules = taskBank.getBankList(accountid, null, 0).getList();
        // The appended module has no bid. AdapterBank draws the last row as the add row, and
        // onListItemClick treats a null bid as that row.
        BankModule bankModule = new BankModule();
        bankModules.add(bankModule);
        return bankModules;
    }

    @Override
    protected void onListItemClick(final BankModule module) {
        // A null bid marks the placeholder, which opens the add-card screen. A card row only acts
        // when flag is 1: it returns the module with RESULT_OK and closes the activity, otherwise
        // the click does nothing.
        if(module.getBid() == null) {
            startActivityForResult(ActivityBankAdd.getInstend(getActivity(), accountid), REQUEST_ADD_CARD);
            return;
        } else {
            if (flag == 1) {
                Intent intent = new Intent();
                intent.putExtra("bankModule", module);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.img_del) {
            // The tag is the BankModule that AdapterBank set on this row's delete icon. The
            // confirmation text shows its last four account characters, and only confirming posts
            // the bid as a string to the background handler.
            final BankModule bankModule = (BankModule) view.getTag();
            showConfirmDialog(null, String.format("确定解除尾号%s的银行卡绑定吗？",
                    bankModule.getBankaccount().substring(bankModule.getBankaccount().length() - 4, bankModule.getBankaccount().length())),
                    null, null, null, new Runnable() {
                        @Override
                        public void run() {
                            Message message = obtainBackgroundMessage();
                            message.what = R.id.FragmentBank_del_bank;
                            message.obj = bankModule.getBid().toString();
                            sendBackgroundMessage(message);
                        }
                    });
        }
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what) {
            case R.id.FragmentBank_del_bank:
                showProcessDialog();
                Message uiMessage = obtainBackgroundMessage();
                uiMessage.what = message.what;
                uiMessage.obj = message.obj;
                // On success this broadcasts FragmentBank_Remove_bank with the id and sets arg1 to
                // 1. On failure arg1 stays 0, so the UI step only dismisses the dialog; obj
                // carries the bid so that step knows which row to drop.
                if(new TaskBank().delBank(message.obj.toString(), accountid)) {
                    Intent intent = new Intent(Actions.ActionEnum.FragmentBank_Remove_bank.name());
                    intent.putExtra("id", message.obj.toString());
                    getActivity().sendBroadcast(intent);
                    uiMessage.arg1 = 1;
                }
                sendUiMessage(uiMessage);
                break;
        }
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        switch (message.what) {
            case R.id.FragmentBank_del_bank:
                dismissProcessDialog();
                if(message.arg1 == 1) {
                    for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                        // Removes the first row whose bid matches the deleted id and stops
                        // searching.
                        if (mAdapter.getDatas().get(i).getBid().toString().equals(message.obj.toString())) {
                            mAdapter.getDatas().remove(i);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == Activity.RESULT_OK ){
            switch (requestCode) {
                case REQUEST_ADD_CARD:
                    // The placeholder is last, so its edit status is kept, the placeholder is
                    // removed, the new card is appended with that status so its delete icon
                    // matches the current mode, and a fresh placeholder is appended: [A, B, +]
                    // becomes [A, B, C, +].
                    int flag = mAdapter.getDatas().get(mAdapter.getDatas().size() - 1).getEditStatus();
                    mAdapter.getDatas().remove(mAdapter.getDatas().size() - 1);
                    mAdapter.getDatas().add((BankModule)data.getSerializableExtra("bankModule"));
                    mAdapter.getDatas().get(mAdapter.getDatas().size() - 1).setEditStatus(flag);
                    mAdapter.getDatas().add(new BankModule());
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
