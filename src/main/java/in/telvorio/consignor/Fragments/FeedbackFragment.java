package in.telvorio.consignor.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.telvorio.consignor.R;

/**
 * Feedback form with a subject and a description field. Clicks are routed through onClick by view
 * id.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener{

    String TAG="";
    TextView feedback_subject_txt, feedback_desc_txt,feedback_send;
    EditText feedback_subject,feedback_desc;
    String feedbacksubj = "", feedbackdesc = "" , encode_subject = "", encode_description = "", encode_imei = "", encode_acctid = "";
    LinearLayout feedback_sendfeedback;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback,container,false);
        TAG = FeedbackFragment.class.getSimpleName();

        feedback_subject_txt = (TextView) v.findViewById(R.id.feedback_subject_txt);
        feedback_desc_txt = (TextView) v.findViewById(R.id.feedback_desc_txt);
        feedback_send = (TextView) v.findViewById(R.id.feedback_send);

        feedback_subject = (EditText) v.findViewById(R.id.feedback_subject);
        feedback_desc = (EditText) v.findViewById(R.id.feedback_desc);
        feedback_sendfeedback = (LinearLayout) v.findViewById(R.id.feedback_layout);
        // The whole feedback_layout row is the click target, and onClick matches its id, not
        // feedback_send's.
        feedback_sendfeedback.setOnClickListener(this);


        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The host must be an AppCompatActivity with a support action bar. Both the cast and
        // getSupportActionBar() assume it.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.feedback));

    }


    @Override
    public void onClick(View v) {

        int id = v.getId();


        switch (id)
        {
            case R.id.feedback_layout:

                // Both fields are read at click time, so the strings hold whatever was typed when
                // the row was tapped.
                feedbacksubj = feedback_subject.getText().toString();
                feedbackdesc = feedback_desc.getText().toString();

                if (!feedbacksubj.equals("") && feedbackdesc.equals(""))
                {

                }
                break;



        }






    }
}
